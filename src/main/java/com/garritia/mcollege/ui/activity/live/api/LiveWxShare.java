/*
 * Shares a live as a WeChat mini program card, and only when WeChat is installed. A background
 * thread loads the cover through Glide and calls sendToWx. sendToWx builds the page path from the
 * live id and screen flag, attaches a thumbnail, and sends the request through the application's
 * wxApi. When the cover can't be loaded, the app icon is used instead.
 */
package com.garritia.mcollege.ui.activity.live.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.drarotor.library.ui.error.BaseRequestError;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.utils.CommonUtils2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

/**
 * 微信分享
 */

public class LiveWxShare extends BaseRequestError {

    /**
     * Used to check for WeChat, as the Glide load context, and to decode the fallback icon.
     */
    private Context context;
    private LiveShareListener listener;
    //正常
    private String viewRoomPath = "/pages/viewroom/viewroom?liveId=";
    //横屏
    private String hViewRoomPath = "/pages/viewroom/hviewroom?liveId=";

    public LiveWxShare(LiveShareListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void shareLive(final LiveInfo liveInfo, final boolean screenState) {
        if (CommonUtils2.isWeChatInstalled(context)) {
            // The scene code is always 0 from here; it ends up in msg.scene.
            loadCoverAndShare(liveInfo.getCoverUrl(), 0, liveInfo.getTitle(), liveInfo.getId(), screenState);
        }
    }

    /**
     * Glide's submit().get() blocks, so the cover is fetched on a new thread. Any failure is
     * printed, and then the message is sent without the cover.
     */
    private void loadCoverAndShare(final String imgurl, final int code, final String title, final int channelId, final boolean screenState) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Bitmap bmp = Glide.with(context).asBitmap()
                            .load(imgurl)
                            .submit(100, 100)
                            .get();
                    // Copies the loaded bitmap at its full size, which Glide was asked to fit into
                    // 100 by 100.
                    Bitmap thumBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight());
                    sendToWx(code, thumBmp, title, channelId, screenState);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendToWx(code, null, title, channelId, screenState);
                }
            }
        }.start();
    }

    /**
     * 封装消息体，并发送消息
     * code为会话标识
     */
    private void sendToWx(int code, Bitmap bmp, String title, int channId, boolean screenState) {
        SendMessageToWX.Req msg = new SendMessageToWX.Req();
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // 兼容旧版本的网页链接
        miniProgramObj.webpageUrl = "https://www.school.example/wx/";
        // 0为正式版,1为开发版,2为体验版
        miniProgramObj.miniprogramType = AppPreferences.getInstance().getXcxShareType();
        // 小程序原始id
        miniProgramObj.userName = "YOUR_MINIPROGRAM_ORIGINAL_ID";
        // 小程序页面路径
        if (screenState) {
            // The page path is the chosen prefix plus the live id, so id 42 with screenState true
            // gives "/pages/viewroom/hviewroom?liveId=42".
            miniProgramObj.path = hViewRoomPath + channId;
        } else {
            miniProgramObj.path = viewRoomPath + channId;
        }

        WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObj);
        mediaMessage.title = title;
        mediaMessage.description = "";

        // Null arrives from a failed load in loadCoverAndShare; the app icon takes its place so a
        // thumbnail is still attached.
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);
        }
        mediaMessage.thumbData = CommonUtils2.toThumbBytes(bmp);
        // Each request gets a transaction string built by CommonUtils2 from the "miniProgram" tag.
        msg.transaction = CommonUtils2.buildTransaction("miniProgram");
        msg.message = mediaMessage;
        msg.scene = code;
        CollegeApplication.getInstance().wxApi.sendReq(msg);
    }

}
