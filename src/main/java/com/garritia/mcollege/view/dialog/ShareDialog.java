/*
 * Presents a bottom-anchored share sheet for one video, offering four targets in a single grid
 * row, and sends the chosen one to WeChat chat, WeChat Moments, QQ or a Sina activity. The
 * constructor builds the view, then fills the item list whose order fixes the positions the
 * selection switch handles. A tap flows from ShareAdapter's click handler through the
 * ItemSelectListener set in initView into the matching share method, records the WeChat scene in
 * the "share_type" preferences, and closes the dialog. WeChat shares load a cover thumbnail on a
 * worker thread before sending; QQ results come back through QqShareListener.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drarotor.library.utils.ClickUtils;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.share.ShareInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.listener.ItemSelectListener;
import com.garritia.mcollege.ui.activity.sina.SinaActivity;
import com.garritia.mcollege.utils.CommonUtils2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private ShareAdapter adapter;
    private Animation inAnim, outAnim;
    private List<ShareInfo> shareList = new ArrayList<>();


    private Context context;
    private Activity activity;

    private VideoInfo videoInfo;

    private String shareUrl;
    private String shareDesc;

    public ShareDialog(Context context, VideoInfo videoInfo, String shareUrl, String shareDesc) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        // The cast means the dialog must be built with an Activity context; any other Context
        // throws ClassCastException here.
        this.activity = (Activity) context;
        setCanceledOnTouchOutside(true);

        this.videoInfo = videoInfo;
        initAnim();
        this.shareUrl = shareUrl;
        this.shareDesc = shareDesc;
        initView();
        // The order of these four entries gives positions 0 to 3 used by the switch in initView:
        // WeChat chat, WeChat Moments, QQ, Sina.
        ShareInfo shareInfo1 = new ShareInfo("微信", R.mipmap.wechat_icon);
        ShareInfo shareInfo2 = new ShareInfo("微信朋友圈", R.mipmap.moment_icon);
        ShareInfo shareInfo3 = new ShareInfo("QQ好友", R.mipmap.qq_icon);
        ShareInfo shareInfo4 = new ShareInfo("新浪微博", R.mipmap.sina_icon);
        shareList.add(shareInfo1);
        shareList.add(shareInfo2);
        shareList.add(shareInfo3);
        shareList.add(shareInfo4);

    }

    private void initAnim() {
        inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.invite_dialog, null);
        setContentView(rootView);

        Display dis = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full display width plus bottom gravity makes the sheet span the lower edge of the
        // screen.
        params.width = dis.getWidth();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.gridview);
        // Four columns place the four share entries in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        adapter = new ShareAdapter(R.layout.item_invite, shareList);
        recyclerView.setAdapter(adapter);

        // Both the backdrop view and the cancel button route to onClick, which only dismisses.
        rootView.findViewById(R.id.view).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cansel).setOnClickListener(this);

        adapter.setItemSelectListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, Object item) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("share_type", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // When the network check blocks, the return comes before commit and dismiss, so
                // the dialog stays open and nothing is stored.
                if (ClickUtils.shouldBlockForNetwork(context)) {
                    return;
                }
                switch (position) {
                    case 0:
                        // Without WeChat installed nothing is shared or stored, but the dialog
                        // still closes below.
                        if (CommonUtils2.isWeChatInstalled(context)) {
                            shareToWeChat(videoInfo.getCover(), SendMessageToWX.Req.WXSceneSession, videoInfo.getTitle(), shareDesc, shareUrl);
                            // 1 marks a WeChat chat share and case 1 writes 2 for Moments; QQ and
                            // Sina put nothing, so the commit leaves any earlier value in place.
                            editor.putInt("share_type", 1);
                        }
                        break;
                    case 1:
                        if (CommonUtils2.isWeChatInstalled(context)) {
                            shareToWeChat(videoInfo.getCover(), SendMessageToWX.Req.WXSceneTimeline, videoInfo.getTitle(), shareDesc, shareUrl);
                            editor.putInt("share_type", 2);
                        }
                        break;
                    case 2:
                        if (CommonUtils2.isQQInstalled(context)) {
                            shareToQq(videoInfo.getTitle(), shareDesc, shareUrl, videoInfo.getCover());
                        }
                        break;
                    case 3:
                        shareToSina(videoInfo.getTitle(), shareDesc, shareUrl, videoInfo.getCover());
                        break;
                }
                editor.commit();
                dismiss();
            }
        });

    }


    /**
     * Packs title, summary, link and image URL into the bundle read by the application-wide
     * Tencent instance; the outcome arrives in a new QqShareListener.
     */
    public void shareToQq(String title, String summary, String targetUrl, String imgurl) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);//类型
        bundle.putString("title", title);// 标题
        bundle.putString("summary", summary);// 摘要
        bundle.putString("targetUrl", targetUrl);// 内容地址
        bundle.putString("imageUrl", imgurl);// 网络图片地址
        CollegeApplication.getInstance().tencent.shareToQQ(activity, bundle, new QqShareListener());
    }


    /**
     * Hands the share data to SinaActivity as extras; the video title travels under the "content"
     * key and the description under "desc".
     */
    public void shareToSina(String title, String content, String url, String imgurl) {
        Intent intent = new Intent(activity, SinaActivity.class);
        intent.putExtra("content", title);
        intent.putExtra("desc", content);
        intent.putExtra("url", url);
        intent.putExtra("imageUrl", imgurl);
        context.startActivity(intent);
    }

    //微信分享
    public void shareToWeChat(final String url, final int type, final String title, final String desc, final String webUrl) {
        // Glide's get() blocks until the image is loaded, so the load and the send run on a new
        // thread rather than the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Requests the cover at 100 by 100 pixels, used as the WeChat thumbnail.
                    final Bitmap bitmap = Glide.with(activity).asBitmap().load(url).submit(100, 100).get();
                    Bitmap bmp = bitmap;
                    Bitmap thumbBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
                    sendWebpage(type, thumbBmp, title, desc, webUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Wraps the link in a WeChat webpage message, turns the bitmap into thumbnail bytes, tags the
     * request with a transaction built from "webpage", and sends it to the scene given by type,
     * which initView passes as chat or Moments.
     */
    public void sendWebpage(int type, Bitmap bmp, String title, String description, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = CommonUtils2.toThumbBytes(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = CommonUtils2.buildTransaction("webpage");
        req.message = msg;
        req.scene = type;
        CollegeApplication.getInstance().wxApi.sendReq(req);
        dismiss();
    }


    @Override
    public void show() {
        super.show();
        // Plays the slide-in animation on the content once the window is showing.
        rootView.startAnimation(inAnim);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        rootView.startAnimation(outAnim);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Binds each ShareInfo to a text view, with its icon drawn above the label.
     */
    private class ShareAdapter extends BaseQuickAdapter<ShareInfo, BaseViewHolder> {

        ItemSelectListener itemClickListener;

        public ShareAdapter(int layoutResId, List<ShareInfo> data) {
            super(layoutResId, data);
        }

        public void setItemSelectListener(ItemSelectListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final ShareInfo item) {
            TextView textView = helper.getView(R.id.share_text);
            textView.setText(item.getName());
            textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setItemSelectListener must have been called before any tap; initView sets it
                    // right after building the adapter. The layout position is what the switch in
                    // initView maps to a target.
                    itemClickListener.onItemSelected(v, helper.getLayoutPosition(), item);
                }
            });
        }
    }

    class QqShareListener implements IUiListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            // Casts the SDK response to JSONObject; showShareSuccess ignores its content and only
            // shows the share_text toast.
            showShareSuccess((JSONObject) response);
        }

        protected void showShareSuccess(JSONObject response) {
            ToastUtils.showShort(context.getString(R.string.share_text));
        }

        @Override
        public void onError(UiError e) {
            // A missing error detail is logged with a fixed fallback text instead.
            if (e.errorDetail == null) {
                Log.e("QQShareError", "unknown error");
            } else {
                Log.e("QQShareError", e.errorDetail);
            }
        }

    }
}
