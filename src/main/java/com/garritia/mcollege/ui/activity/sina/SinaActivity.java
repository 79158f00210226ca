/*
 * Reads share parameters from the launching Intent and hands a Weibo share to WbShareHandler, then
 * closes once a result arrives. A type of 1 decodes a local image file and shares only that image.
 * Any other type needs both a page url and an image url: the image is downloaded on a worker
 * thread and shared as text plus a webpage card. The SDK's result comes back through onNewIntent
 * or onActivityResult and is routed to one of the three WbShareCallback methods. Each of those
 * methods, the toolbar back button and the back key shows the same toast and finishes the
 * activity.
 */
package com.garritia.mcollege.ui.activity.sina;

import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.config.EventMessage;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.settings.AppPreferences;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SinaActivity extends BaseActivity implements WbShareCallback {

    /**
     * Created in initListener and dereferenced by loadData, onNewIntent and onActivityResult, so
     * initListener has to run before any of them.
     */
    private WbShareHandler shareHandler;

    /**
     * 1 selects the image-only share; every other value, including the default 0, selects the
     * webpage share.
     */
    private int shareType;
    public String content = "";
    private String desc = "";
    public String url = "";
    public String imageUrl = "";

    @Override
    public void initView() {
        // A missing "type" extra gives 0, so an Intent without it takes the webpage route.
        shareType = getIntent().getIntExtra("type", 0);
        // getStringExtra returns null for an absent extra. A null url or imageUrl fails the
        // emptiness check in loadData, and a null desc takes the title-less branch in
        // buildWebpageObject.
        content = getIntent().getStringExtra("content");
        desc = getIntent().getStringExtra("desc");
        url = getIntent().getStringExtra("url");
        imageUrl = getIntent().getStringExtra("imageUrl");
    }

    @Override
    public void initListener() {
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp(); // 初始化
        shareHandler.setProgressColor(0xff33b5e5);
    }

    @Override
    public void loadData() {
        // In this branch imageUrl is read as a local file path and decoded on the calling thread.
        if(shareType == 1) {//分享图片
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.imageObject = loadImage(imageUrl);
            shareHandler.shareMessage(weiboMessage, false);
        } else {
            // If either url or imageUrl is empty, the activity closes without opening the share
            // screen.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(imageUrl)) {
                // FutureTarget.get blocks until Glide finishes loading, so the download and the
                // share hand-off run on this separate thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            FutureTarget<Bitmap> futureTarget =
                                    Glide.with(SinaActivity.this)
                                            .asBitmap()
                                            .load(imageUrl)
                                            .submit();

                            Bitmap bitmap = futureTarget.get();
                            // The source rectangle is the whole bitmap (0,0 to width,height), so
                            // the thumbnail keeps the downloaded image's full size and no scaling
                            // happens here.
                            Bitmap thumbBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());   // 设置缩略图

                            shareWithBitmap(thumbBmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    }
                }.start();
            }else {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The SDK returns its result as a new Intent; doResultIntent turns it into a call to
        // onWbShareSuccess, onWbShareCancel or onWbShareFail on this activity.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 分享
     */
    private void shareWithBitmap(Bitmap bitmap) throws InterruptedException {
        // This runs on the download thread and waits 500 ms before building the message. An
        // interrupt propagates to the caller's catch, which finishes the activity.
        Thread.sleep(500);

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // content is used three times: as the post text here, and as either the title or the
        // description of the webpage card.
        textObject.text = content;
        weiboMessage.textObject = textObject;
        weiboMessage.mediaObject = buildWebpageObject(bitmap);

        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * path must name a readable local file; the decoded bitmap becomes the image of the message.
     */
    private ImageObject loadImage(String path) {
        // 创建微博图片分享对象
        ImageObject imageObject = new ImageObject();
        FileInputStream f = null;
        try {
            f = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(f);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * 创建网页消息对象。
     *
     * @return 网页消息对象。
     */
    private WebpageObject buildWebpageObject(Bitmap bitmap) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID is generated on every call, so each shared card gets its own identifier.
        mediaObject.identify = Utility.generateGUID();
        // With desc "Intro" and content "Lesson", the title is "Lesson" and the description is
        // "Intro". With no desc, the title is empty and the description is "Lesson".
        if (!TextUtils.isEmpty(desc)) {
            mediaObject.title = content;
            mediaObject.description = desc;
        } else {
            mediaObject.title = "";
            mediaObject.description = content;
        }
        mediaObject.setThumbImage(bitmap);
        if (url.contains("https")) {
            mediaObject.actionUrl = url.replace("https", "http");
        } else {
            mediaObject.actionUrl = url;
        }
        mediaObject.defaultText = mediaObject.description;
        return mediaObject;
    }

    @Override
    public void onWbShareSuccess() {
        // A positive stored id marks a pending video share. It is reported once and then reset to
        // 0, so a later share does not report it again.
        if (AppPreferences.getInstance().getShareVideoId() > 0) {
            reportShare(AppPreferences.getInstance().getShareVideoId());
            AppPreferences.getInstance().setShareVideoId(0);
        }
        //发起事件接受分享结果
        EventBus.getDefault().post(new EventMessage(12));
        ToastUtils.showShort(getResources().getString(R.string.share_text));
        finish();
    }

    @Override
    public void onWbShareCancel() {
        // Cancel and failure clear the pending video id without reporting it.
        AppPreferences.getInstance().setShareVideoId(0);
        ToastUtils.showShort(getResources().getString(R.string.share_text));
        finish();
    }

    @Override
    public void onWbShareFail() {
        AppPreferences.getInstance().setShareVideoId(0);
        ToastUtils.showShort(getResources().getString(R.string.share_text));
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tb_left://返回
                AppPreferences.getInstance().setShareVideoId(0);
                ToastUtils.showShort(getResources().getString(R.string.share_text));
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHandler.doResultIntent(data, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back press so it follows the same clear-toast-finish path as cancel. Other
        // keys return false without being passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            AppPreferences.getInstance().setShareVideoId(0);
            ToastUtils.showShort(getResources().getString(R.string.share_text));
            finish();
            return true;
        }
        return false;
    }

    /**
     * Sends the share record in the background. Both consumers are empty, so the server's reply
     * and any error are ignored, and the activity may finish before the call completes.
     */
    public void reportShare(int videoId) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("videoId", videoId + "");
        params.put("authorId", AppPreferences.getInstance().getUserIdLong() + "");

        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot())
                .create(ApiService.class).createVideoShare(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InfoResult<String>>() {
                    @Override
                    public void accept(InfoResult<String> video) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }
}
