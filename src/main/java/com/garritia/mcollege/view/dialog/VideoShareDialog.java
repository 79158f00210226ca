/*
 * Shows a bottom sheet that shares a video as a web link through WeChat chat, WeChat Moments, QQ
 * or SinaActivity, or opens InvitationActivity for an invitation card. Each constructor records
 * where the share came from in AppPreferences. It also builds shareUrl from the video id and the
 * current user id before the grid is built. WeChat shares first load the cover on a worker thread
 * and then send a webpage message, while QQ and Sina take the cover URL directly. The video id is
 * stored before a share so VideoQQShareListener can report a successful QQ share through
 * reportShare and then reset it to 0.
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
import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.drarotor.library.utils.ClickUtils;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.bean.share.ShareInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.listener.ItemSelectListener;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.invitation.InvitationActivity;
import com.garritia.mcollege.ui.activity.sina.SinaActivity;
import com.garritia.mcollege.utils.CommonUtils2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class VideoShareDialog extends Dialog implements View.OnClickListener {
    private View dialogView;
    private Animation showAnimation;
    private Animation hideAnimation;
    private Context context;
    private String shareUrl;
    private Activity activity;
    private VideoInfo videoInfo;//分享的视频资料
    private RecyclerView recyclerView;
    private List<ShareInfo> shareInfos = new ArrayList<>();
    private VideoShareAdapter shareAdapter;
    private int sourceType;

    private int shareMode = 0;

    /**
     * Query pieces appended to the base URL; field initializers run before either constructor
     * body, so both are set when shareUrl is built.
     */
    private String videoIdParam = "?videoId=";
    private String shareUserParam = "&share_uId=";

    /**
     * context must be an Activity, because it is cast here and in initViews and is used for the QQ
     * share and for Glide.
     */
    public VideoShareDialog(Context context, int sourceType, VideoInfo videoInfo, boolean fromShop) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        Map<String, Object> shareFromMap = new HashMap<>();
        // Stores from = 1 and isAudio = fromShop as the share origin; the other constructor stores
        // from = 2 and isAudio = false.
        shareFromMap.put("from", 1);
        shareFromMap.put("isAudio", fromShop);
        AppPreferences.getInstance().setShareFrom(shareFromMap);
        this.activity = (Activity) context;
        this.sourceType = sourceType;
        setCanceledOnTouchOutside(true);
        this.videoInfo = videoInfo;
        initAnimations();
        // Example: with sourceType 3, video id 42 and user id 7 this is ApiUrls.DETAIL_URL
        // followed by 3?videoId=42&share_uId=7. It has to be built before any tap, because the
        // item listener reads the field.
        shareUrl = ApiUrls.DETAIL_URL + sourceType + videoIdParam + videoInfo.getId() + shareUserParam + AppPreferences.getInstance().getUserIdLong();
        initViews();
        // Entry order sets positions 0 to 4: WeChat chat, Moments, invitation card, QQ, Sina; the
        // five-column grid fits them on one row.
        ShareInfo shareInfo1 = new ShareInfo("微信", R.mipmap.wechat_icon);
        ShareInfo shareInfo2 = new ShareInfo("微信朋友圈", R.mipmap.moment_icon);
        ShareInfo shareInfo3 = new ShareInfo("邀请卡", R.mipmap.invitation_share_img);
        ShareInfo shareInfo4 = new ShareInfo("QQ好友", R.mipmap.qq_icon);
        ShareInfo shareInfo5 = new ShareInfo("新浪微博", R.mipmap.sina_icon);
        shareInfos.add(shareInfo1);
        shareInfos.add(shareInfo2);
        shareInfos.add(shareInfo3);
        shareInfos.add(shareInfo4);
        shareInfos.add(shareInfo5);
    }

    public VideoShareDialog(Context context, VideoInfo videoInfo) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        Map<String, Object> shareFromMap = new HashMap<>();
        shareFromMap.put("from", 2);
        shareFromMap.put("isAudio", false);
        AppPreferences.getInstance().setShareFrom(shareFromMap);
        this.activity = (Activity) context;
        setCanceledOnTouchOutside(true);
        this.videoInfo = videoInfo;
        initAnimations();
        // Same as the other constructor but without sourceType: for video 42 and user 7, FIND_URL
        // followed by ?videoId=42&share_uId=7.
        shareUrl = ApiUrls.FIND_URL + videoIdParam + videoInfo.getId() + shareUserParam + AppPreferences.getInstance().getUserIdLong();
        initViews();
        ShareInfo shareInfo1 = new ShareInfo("微信", R.mipmap.wechat_icon);
        ShareInfo shareInfo2 = new ShareInfo("微信朋友圈", R.mipmap.moment_icon);
        ShareInfo shareInfo3 = new ShareInfo("邀请卡", R.mipmap.invitation_share_img);
        ShareInfo shareInfo4 = new ShareInfo("QQ好友", R.mipmap.qq_icon);
        ShareInfo shareInfo5 = new ShareInfo("新浪微博", R.mipmap.sina_icon);
        shareInfos.add(shareInfo1);
        shareInfos.add(shareInfo2);
        shareInfos.add(shareInfo3);
        shareInfos.add(shareInfo4);
        shareInfos.add(shareInfo5);
    }

    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        LayoutInflater infalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = infalter.inflate(R.layout.invite_dialog, null);
        this.setContentView(dialogView);


        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        recyclerView = (RecyclerView) dialogView.findViewById(R.id.gridview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        shareAdapter = new VideoShareAdapter(R.layout.item_invite, shareInfos);
        recyclerView.setAdapter(shareAdapter);

        dialogView.findViewById(R.id.view).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_cansel).setOnClickListener(this);

        shareAdapter.setItemListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(View item, int position, Object object) {
                SharedPreferences sp = context.getSharedPreferences("share_type", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // When ClickUtils.shouldBlockForNetwork returns true, nothing happens and the
                // dialog stays open.
                if (!ClickUtils.shouldBlockForNetwork(context)) {
                    switch (position) {
                        case 0:
                            if (CommonUtils2.isWeChatInstalled(context)) {
                                // The share itself completes later on a worker thread, so this
                                // listener dismisses the dialog before the cover has loaded.
                                loadCoverAndShare(videoInfo.getCover(), SendMessageToWX.Req.WXSceneSession, videoInfo.getTitle(), shareUrl);
                                editor.putInt("share_type", 1);
                                // The id is saved only after a share has been started; the
                                // invitation card entry saves none.
                                AppPreferences.getInstance().setShareVideoId(videoInfo.getId());
                            }

                            break;
                        case 1:
                            if (CommonUtils2.isWeChatInstalled(context)) {
                                loadCoverAndShare(videoInfo.getCover(), SendMessageToWX.Req.WXSceneTimeline, videoInfo.getTitle(), shareUrl);
                                editor.putInt("share_type", 2);
                                AppPreferences.getInstance().setShareVideoId(videoInfo.getId());
                            }

                            break;
                        case 2:
                            // Opens InvitationActivity with no extras; this entry writes neither a
                            // share id nor share_type.
                            Intent intent = new Intent(context, InvitationActivity.class);
                            context.startActivity(intent);
                            break;
                        case 3:
                            if (CommonUtils2.isQQInstalled(context)) {
                                shareToQQ(videoInfo.getTitle(), shareUrl, videoInfo.getCover());
                                AppPreferences.getInstance().setShareVideoId(videoInfo.getId());
                            }
                            break;
                        case 4:
                            // Sina has no install check, and the video id is stored whenever this
                            // entry is tapped.
                            shareToSina(videoInfo.getTitle(), shareUrl, videoInfo.getCover());
                            AppPreferences.getInstance().setShareVideoId(videoInfo.getId());
                            break;
                        default:
                            break;
                    }
                    // Commits share_type, which only the two WeChat branches change.
                    editor.commit();
                    dismiss();
                }

            }
        });

    }


    /**
     * The default QQ type is a link card: app name as title, content as summary, url as the click
     * target and the cover URL as the image. The outcome arrives on a VideoQQShareListener.
     */
    public void shareToQQ(String content, String url, String imageUrl) {
        final Bundle params = new Bundle();
        params.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_KEY_TYPE,
                com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(
                com.tencent.connect.share.QQShare.SHARE_TO_QQ_TITLE, context
                        .getString(R.string.app_name));// 标题
        params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_SUMMARY,
                content);// 摘要
        params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TARGET_URL, url);
        params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_URL,
                imageUrl);

        CollegeApplication.getInstance().tencent.shareToQQ(activity,
                params, new VideoQQShareListener());
    }

    /**
     * SinaActivity receives the text, link and cover URL as the content, url and imageUrl extras.
     */
    public void shareToSina(String content, String url, String imageUrl) {
        Intent intent = new Intent(activity, SinaActivity.class);
        if (shareMode == 0) {

        }
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("imageUrl", imageUrl);
        context.startActivity(intent);
    }

    public void loadCoverAndShare(final String url, final int scene, final String shareTitle, final String shareUrl) {
        // A separate Thread is used because Glide's get() blocks until the cover has loaded, so it
        // has to run off the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Bitmap bmp = Glide.with(activity)
                            .asBitmap()
                            .load(url)
                            .submit(100, 100)
                            .get();
                    // createBitmap over the full width and height gives a bitmap of the same
                    // pixels to pass on.
                    Bitmap pic = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
                    // shareToWeChat, including its dismiss call, runs on this worker thread.
                    shareToWeChat(scene, pic, shareTitle, shareUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();

    }

    /**
     * 分享
     *
     * @param scene 发送场景 SendMessageToWX.Req.WXSceneSession 发送给朋友  SendMessageToWX.Req.WXSceneTimeline 分享到朋友圈
     */
    public void shareToWeChat(int scene, Bitmap mBitmap, String shareTitle, String shareUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Chat shares use the app name as title and Moments shares use the video title; the
        // description is the video title in every case.
        if (scene == SendMessageToWX.Req.WXSceneSession) {
            msg.title = context.getString(R.string.app_name);
        } else {
            if (shareMode == 0) {
                msg.title = shareTitle;
            } else {
                msg.title = shareTitle;
            }
        }
        if (shareMode == 0) {
            msg.description = shareTitle;

        } else {
            msg.description = shareTitle;
        }
        // The loaded cover becomes the thumbnail through CommonUtils2.toThumbBytes, while the page
        // URL is the actual payload.
        msg.thumbData = CommonUtils2.toThumbBytes(mBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = CommonUtils2.buildTransaction("webpage");
        req.message = msg;
        // 发送给朋友  SendMessageToWX.Req.WXSceneSession 发送给朋友（联系人）
        //分享到朋友圈  SendMessageToWX.Req.WXSceneTimeline
        req.scene = scene;
        CollegeApplication.getInstance().wxApi.sendReq(req);
        // The item listener has already dismissed the dialog, so this call repeats it.
        dismiss();
    }


    @Override
    public void show() {
        super.show();
        // The show animation starts only after super.show has attached the window.
        dialogView.startAnimation(showAnimation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The hide animation is started after super.dismiss has removed the window.
        dialogView.startAnimation(hideAnimation);
    }

    @Override
    public void onClick(View view) {
        // Serves the surrounding area and the cancel button; both just close the dialog.
        dismiss();
    }

    /**
     * 统计分享到QQ群\QQ好友
     */
    public void reportShare(int videoId) {
        // Both values go out as strings, the video id and the current user's id as authorId;
        // LinkedHashMap keeps them in this order.
        Map<String, Object> checkParamsMap = new LinkedHashMap<>();
        checkParamsMap.put("videoId", "" + videoId);
        checkParamsMap.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        // Runs on the IO scheduler and delivers on the main thread; both the result and any error
        // are ignored, so a failed report stays silent.
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class)
                .createVideoShare(checkParamsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InfoResult<String>>() {

                    @Override
                    public void accept(InfoResult<String> infoResult) throws Exception {

                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Each outcome clears the stored share id: cancel and error reset it to 0, and success first
     * reports it if it is above 0.
     */
    class VideoQQShareListener implements com.tencent.tauth.IUiListener {

        @Override
        public void onCancel() {
            AppPreferences.getInstance().setShareVideoId(0);
        }

        @Override
        public void onComplete(Object response) {
            handleShareSuccess((JSONObject) response);
        }

        protected void handleShareSuccess(JSONObject data) {
            ToastUtils.showShort(context.getString(R.string.share_text));
            // After a reset the id is 0, so this check skips reportShare when there is nothing to
            // report.
            if (AppPreferences.getInstance().getShareVideoId() > 0) {
                reportShare(AppPreferences.getInstance().getShareVideoId());
                AppPreferences.getInstance().setShareVideoId(0);
            }
        }

        @Override
        public void onError(UiError e) {
            if (e.errorDetail == null) {
                com.tencent.mm.opensdk.utils.Log.e("QQShareError", "unknown error");
            } else {
                com.tencent.mm.opensdk.utils.Log.e("QQShareError", e.errorDetail);
            }
            AppPreferences.getInstance().setShareVideoId(0);
        }
    }

    private class VideoShareAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<ShareInfo, com.chad.library.adapter.base.BaseViewHolder> {
        ItemSelectListener itemListener;

        public VideoShareAdapter(int layoutResId, List<ShareInfo> data) {
            super(layoutResId, data);
        }

        public void setItemListener(ItemSelectListener itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        protected void convert(final com.chad.library.adapter.base.BaseViewHolder helper, final ShareInfo item) {

            TextView textView = helper.getView(R.id.share_text);
            textView.setText(item.getName());
            textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is the grid index that the dialog's switch maps to a share
                    // target; itemListener is set in initViews before any row can be tapped.
                    itemListener.onItemSelected(view, helper.getLayoutPosition(), item);
                }
            });
        }
    }
}
