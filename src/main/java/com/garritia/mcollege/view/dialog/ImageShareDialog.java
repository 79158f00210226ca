/*
 * Shows a bottom sheet that shares a finished image through WeChat chat, WeChat Moments, QQ or
 * SinaActivity. The constructor stores the full bitmap for WeChat and a file path for QQ and Sina.
 * It then loads the slide animations, builds the grid and fills the four entries, whose order sets
 * the positions the item listener switches on. A tapped entry calls one of the share methods,
 * records the WeChat scene in the share_type preferences and dismisses the dialog. QQ results come
 * back through ImageQQShareListener, which shows a toast only on success and logs errors.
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
import com.drarotor.library.utils.ClickUtils;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.share.ShareInfo;
import com.garritia.mcollege.listener.ItemSelectListener;
import com.garritia.mcollege.ui.activity.sina.SinaActivity;
import com.garritia.mcollege.utils.CommonUtils2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImageShareDialog extends Dialog implements View.OnClickListener {
    private View dialogView;
    private Animation showAnimation;
    private Animation hideAnimation;
    private Context context;
    private Activity activity;
    private RecyclerView recyclerView;
    private List<ShareInfo> shareInfos = new ArrayList<>();
    private ImageShareAdapter shareAdapter;
    /**
     * Local path handed to QQ as a local image URL and to SinaActivity as imageUrl; WeChat never
     * receives it.
     */
    String imagePath;
    /**
     * Full image sent to WeChat as the shared picture and, through CommonUtils2.toThumbBytes, as
     * its thumbnail.
     */
    Bitmap bitmap;

    /**
     * context must be an Activity, because it is cast here and again in initViews to reach the
     * window manager and to start the QQ share.
     */
    public ImageShareDialog(Context context, Bitmap bitmap, String smallImagePath) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.activity = (Activity) context;
        setCanceledOnTouchOutside(true);
        this.bitmap = bitmap;
        this.imagePath = smallImagePath;
        // Animations are loaded before initViews so that show and dismiss can start them; the
        // share entries are added only after the adapter has been built around the same list.
        initAnimations();
        initViews();
        // Entry order fixes the positions used in onItemSelected: 0 WeChat chat, 1 Moments, 2 QQ,
        // 3 Sina.
        ShareInfo shareInfo1 = new ShareInfo("微信", R.mipmap.wechat_icon);
        ShareInfo shareInfo2 = new ShareInfo("微信朋友圈", R.mipmap.moment_icon);
        ShareInfo shareInfo3 = new ShareInfo("QQ好友", R.mipmap.qq_icon);
        ShareInfo shareInfo4 = new ShareInfo("新浪微博", R.mipmap.sina_icon);
        shareInfos.add(shareInfo1);
        shareInfos.add(shareInfo2);
        shareInfos.add(shareInfo3);
        shareInfos.add(shareInfo4);
    }


    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        LayoutInflater infalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own size parameters give way to the window
        // attributes set below.
        dialogView = infalter.inflate(R.layout.invite_dialog, null);
        this.setContentView(dialogView);


        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full display width and bottom gravity make the dialog a sheet along the bottom edge of
        // the screen.
        lp.width = display.getWidth();
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        recyclerView = (RecyclerView) dialogView.findViewById(R.id.gridview);
        // Four columns put all four entries on a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        shareAdapter = new ImageShareAdapter(R.layout.item_invite, shareInfos);
        recyclerView.setAdapter(shareAdapter);

        // Both the area around the sheet content and the cancel button only close the dialog,
        // through onClick.
        dialogView.findViewById(R.id.view).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_cansel).setOnClickListener(this);

        shareAdapter.setItemListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(View item, int position, Object object) {
                SharedPreferences sp = context.getSharedPreferences("share_type", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // When ClickUtils.shouldBlockForNetwork returns true, nothing is shared, no
                // preference is written and the dialog stays open.
                if (!ClickUtils.shouldBlockForNetwork(context)) {
                    switch (position) {
                        case 0:
                            // If WeChat is not installed the tap still reaches the commit and
                            // dismiss below, with nothing shared.
                            if (CommonUtils2.isWeChatInstalled(context)) {
                                shareImageToWeChat(SendMessageToWX.Req.WXSceneSession, bitmap);
                                // share_type 1 marks a chat share and 2 a Moments share; the QQ
                                // and Sina branches leave the stored value as it was.
                                editor.putInt("share_type", 1);
                            }
                            break;
                        case 1:
                            if (CommonUtils2.isWeChatInstalled(context)) {
                                shareImageToWeChat(SendMessageToWX.Req.WXSceneTimeline, bitmap);
                                editor.putInt("share_type", 2);
                            }
                            break;
                        case 2:
                            if (CommonUtils2.isQQInstalled(context)) {
                                shareImageToQQ(imagePath);
                            }
                            break;
                        case 3:
                            // Sina has no install check; SinaActivity gets the path as imageUrl
                            // together with type 1.
                            shareImageToSina(imagePath);
                            break;
                        default:
                            break;
                    }
                    // commit writes synchronously; after a QQ or Sina tap it has nothing new to
                    // save.
                    editor.commit();
                    dismiss();
                }

            }
        });
    }

    /**
     * Shares a local file as a pure image message; the result arrives later on an
     * ImageQQShareListener.
     */
    public void shareImageToQQ(String imagePath) {
        final Bundle params = new Bundle();
        params.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_KEY_TYPE,
                com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_IMAGE);

        params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
        CollegeApplication.getInstance().tencent.shareToQQ(activity,
                params, new ImageQQShareListener());
    }

    public void shareImageToSina(String imagePath) {
        Intent intent = new Intent(activity, SinaActivity.class);
        intent.putExtra("imageUrl", imagePath);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    public void shareImageToWeChat(int scene, Bitmap mBitmap) {
        // The full bitmap is the payload and a thumbnail built from the same bitmap is attached;
        // the transaction id is built from the tag img.
        WXImageObject imgObj = new WXImageObject(mBitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = CommonUtils2.toThumbBytes(mBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = CommonUtils2.buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        CollegeApplication.getInstance().wxApi.sendReq(req);
        // Closes the dialog here as well, and the item listener dismisses it again once this
        // returns.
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
     * Only a successful QQ share has a visible effect, a toast. Cancel does nothing, and errors
     * are only logged, with a fixed message when errorDetail is null.
     */
    class ImageQQShareListener implements com.tencent.tauth.IUiListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            handleShareSuccess((JSONObject) response);
        }

        protected void handleShareSuccess(JSONObject data) {
            ToastUtils.showShort(context.getString(R.string.share_text));
        }

        @Override
        public void onError(UiError e) {
            if (e.errorDetail == null) {
                com.tencent.mm.opensdk.utils.Log.e("QQShareError", "unknown error");
            } else {
                com.tencent.mm.opensdk.utils.Log.e("QQShareError", e.errorDetail);
            }
        }
    }

    private class ImageShareAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<ShareInfo, com.chad.library.adapter.base.BaseViewHolder> {
        ItemSelectListener itemListener;

        public ImageShareAdapter(int layoutResId, List<ShareInfo> data) {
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
                    // getLayoutPosition gives the row's index in the grid, which the dialog's
                    // switch maps to a platform; itemListener is set in initViews right after the
                    // adapter is built, before any row can be tapped.
                    itemListener.onItemSelected(view, helper.getLayoutPosition(), item);
                }
            });
        }
    }
}
