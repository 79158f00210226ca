/*
 * Hosts a web page with a native title bar and exposes this activity to the page's JavaScript as
 * "myObject". Through that object the page can ask for user data, start WeChat payment, open a
 * native share dialog, dial a number and upload a photo. Page calls arrive on a WebView background
 * thread, so each one that touches views moves to the UI thread. Answers go back by loading
 * "javascript:" URLs that call named page functions. loadData loads the address that initListener
 * read from the intent. Payment, share and upload results return asynchronously through onResult,
 * onEvent, onActivityResult and an RxJava subscription.
 */
package com.garritia.mcollege.ui.activity.webview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.config.EventMessage;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.order.OrderInfo;
import com.garritia.mcollege.bean.order.WXInfo;
import com.garritia.mcollege.bean.share.WebViewInfo;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.settings.AppConstants;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.utils.ActivityCollector;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;
import com.garritia.mcollege.view.dialog.ImageSourceDialog;
import com.garritia.mcollege.view.dialog.ShareDialog;
import com.garritia.mcollege.view.roundedimage.ImageBeanLoader;
import com.garritia.mcollege.view.roundedimage.bean.FileData;
import com.garritia.mcollege.view.roundedimage.bean.ImgBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseWebView extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.web_view)
    WebView web_view;
    @BindView(R.id.bar)
    RelativeLayout bar;
    @BindView(R.id.left_image)
    ImageView left_image;
    @BindView(R.id.right_image)
    ImageView right_image;
    @BindView(R.id.tb_tv)
    TextView tb_tv;
    @BindView(R.id.close_btn)
    ImageView close_btn;
    @BindView(R.id.fl_videocontainer)
    FrameLayout fl_videocontainer;
    ImageSourceDialog imageSourceDialog;

    /**
     * Permission groups checked by hasPermissions: code 0 selects the phone group, any other code
     * the storage-and-camera group.
     */
    private static final String[] callPhonePermissions = {Manifest.permission.CALL_PHONE};
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Request code for both the phone permission request and the settings screen shown after a
     * permanent denial, so coming back from settings reaches the callPhone branch of
     * onActivityResult.
     */
    private static final int RC_SETTINGS_SCREEN = 125;
    /**
     * Request code for the storage-and-camera request; onPermissionsDenied uses it to pick its
     * toast.
     */
    private static final int RC_IMAGE_SOURCE_OPTIONS_SCREEN = 126;
    /**
     * Dialog labels whose order fixes the positions handled in showImageSourceDialog: 0 opens the
     * album, 1 the camera.
     */
    private static final String[] imageSourceOptions = {"从相册中选取", "拍照"};
    /**
     * Address from the "url" intent extra; loaded once in loadData, after which every link stays
     * inside this WebView.
     */
    private String url;
    /**
     * Title of the last finished page, or empty when that page's address does not contain the web
     * root.
     */
    private String pageTitle;

    @Override
    public void initView() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void initListener() {
        ImmersionBar.setTitleBar(this, bar);
        url = getIntent().getStringExtra("url");
        if (url == null) {
            finish();
        }
        /** 添加此Activity**/
        ActivityCollector.addActivity(this);
        orderApi = (WebViewOrderApi) request(new WebViewOrderApi(this));
        // 支付、分享结果事件（2、11、12）
        eventBus.register(this);
    }

    /**
     * Lets the page reveal the close button, which finishes the activity even when there is web
     * history to go back to.
     */
    @JavascriptInterface
    public void webViewCloseButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                close_btn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the bar.
     */
    @JavascriptInterface
    public void hideShareButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                right_image.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Shows the share icon again; tapping it asks the page to run onShareUrl().
     */
    @JavascriptInterface
    public void shareButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                right_image.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void loadData() {
        immersionBar.statusBarDarkFont(true);
        WebSettings webSettings = web_view.getSettings();
        // JavaScript must be on for the page to reach the "myObject" bridge at all.
        webSettings.setJavaScriptEnabled(true);
        // The mixed-content setting exists only from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Registered before loadUrl so the first page already sees the bridge; the page must use
        // exactly this name.
        web_view.addJavascriptInterface(this, "myObject");
        web_view.loadUrl(url);
        web_view.setWebChromeClient(new FullscreenChromeClient());
        // 设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        // 设置此属性，页面尺寸自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Re-enables automatic image loading at the end of a page load if it has been
                // turned off.
                if (!web_view.getSettings().getLoadsImagesAutomatically()) {
                    web_view.getSettings().setLoadsImagesAutomatically(true);
                }
                // A page under the web root, such as webRoot + "course.html", shows its own title;
                // any other page leaves the bar empty. This test uses contains, while
                // isWebRootPage uses startsWith.
                if (url.contains(ApiUrls.getWebRoot())) {
                    pageTitle = view.getTitle();
                    setTitle(pageTitle);
                    tb_tv.setText(pageTitle);
                } else {
                    pageTitle = "";
                    setTitle(pageTitle);
                    tb_tv.setText(pageTitle);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            // Every link and redirect loads in this same WebView, so the back key and the left
            // arrow can walk back through it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // All three buttons are handled in onClick.
        left_image.setOnClickListener(this);
        right_image.setOnClickListener(this);
        close_btn.setOnClickListener(this);
    }

    /**
     * Moves the page's fullscreen element into fl_videocontainer and hides the WebView;
     * onHideCustomView reverses both. Each call flips the orientation, so show and hide have to
     * come in pairs to end in the starting orientation.
     */
    private class FullscreenChromeClient extends WebChromeClient {
        /**
         * Callback from the most recent onShowCustomView.
         */
        WebChromeClient.CustomViewCallback fullscreenCallback;
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            Log.i("ToVmp", "onShowCustomView");
            // 处理全屏播放界面
            toggleOrientation();
            web_view.setVisibility(View.GONE);
            fl_videocontainer.setVisibility(View.VISIBLE);
            // The view WebView supplies is added as it is; removeAllViews in onHideCustomView
            // drops it again.
            fl_videocontainer.addView(view);
            fullscreenCallback = callback;
            super.onShowCustomView(view, callback);
        }
        @Override
        public void onHideCustomView() {
            Log.i("ToVmp", "onHideCustomView");
            // 处理退出全屏的情况
            toggleOrientation();
            web_view.setVisibility(View.VISIBLE);
            fl_videocontainer.setVisibility(View.GONE);
            fl_videocontainer.removeAllViews();
            super.onHideCustomView();
        }
    }

    /**
     * Decides from the current configuration rather than the last request: portrait becomes
     * landscape, and any other orientation becomes portrait.
     */
    private void toggleOrientation() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView here releases it with the activity; the collector removal and
        // event-bus unregister undo what initListener set up.
        if (web_view != null) {
            web_view.destroy();
        }
        ActivityCollector.removeActivity(this);
        eventBus.unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps through web history first; only when none is left does the default
        // handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_view.canGoBack()) {
            web_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            // The left arrow acts like the back key: go back in the page, or finish when there is
            // no history.
            case R.id.left_image:
                if (web_view.canGoBack()) {
                    web_view.goBack();
                } else {
                    finish();
                }
                break;
            // Asks the page to run its onShareUrl(); onShareUrlCallback is the entry through which
            // share data can come back to open the dialog.
            case R.id.right_image:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        web_view.loadUrl("javascript:onShareUrl()");
                    }
                });
                break;
        }
    }

    @JavascriptInterface
    public void goBackToView() {

    }

    @JavascriptInterface
    public void getUserInfo() {
        // The stored user is read on the bridge thread; when there is none, the page gets no
        // reply.
        User user = AppPreferences.getInstance().getUser();
        if (user != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replies only to pages under the web root; getUrl is read here on the UI
                    // thread, as WebView requires.
                    if (!isWebRootPage(web_view.getUrl())) {
                        return;
                    }
                    JSONObject object = new JSONObject();
                    try {
                        // id is always sent, as a string (id 42 becomes "42"); every other field
                        // is added only when non-empty.
                        object.put("id", user.getId() + "");
                        if (!TextUtils.isEmpty(user.getOpenid())) {
                            object.put("openid", user.getOpenid());
                        }
                        if (!TextUtils.isEmpty(user.getWebOpenid())) {
                            object.put("webOpenid", user.getWebOpenid());
                        }
                        if (!TextUtils.isEmpty(user.getUnionid())) {
                            object.put("unionid", user.getUnionid());
                        }
                        if (!TextUtils.isEmpty(user.getMamaAppOpenid())) {
                            object.put("appOpenid", user.getMamaAppOpenid());
                        }
                        if (!TextUtils.isEmpty(user.getNickname())) {
                            object.put("nickname", user.getNickname());
                        }
                        if (!TextUtils.isEmpty(user.getHeadimgurl())) {
                            object.put("headimgurl", user.getHeadimgurl());
                        }
                        if (!TextUtils.isEmpty(user.getPhoneNumber())) {
                            object.put("phoneNumber", user.getPhoneNumber());
                        }
                        if (!TextUtils.isEmpty(user.getIdCard())) {
                            object.put("idCard", user.getIdCard());
                        }
                        if (!TextUtils.isEmpty(user.getRealName())) {
                            object.put("realName", user.getRealName());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Escaping keeps quotes inside values from ending the single-quoted argument,
                    // giving for example UserInfocallback('{"id":"42"}').
                    web_view.loadUrl("javascript:UserInfocallback('" + escapeJs(object.toString()) + "')");
                }
            });
        }
    }

    /**
     * 判断页面地址是否属于本站网页
     */
    private static boolean isWebRootPage(String pageUrl) {
        String webRoot = ApiUrls.getWebRoot();
        // False for a null address or an empty web root; otherwise a prefix test, so webRoot +
        // "a.html" passes but a URL that only contains the root further along does not.
        return pageUrl != null && !TextUtils.isEmpty(webRoot) && pageUrl.startsWith(webRoot);
    }

    /**
     * 转义文本，使其可放入 JS 单引号字符串中
     */
    private static String escapeJs(String text) {
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would be doubled too. Example: a'b\c becomes a\'b\\c.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public void onEvent(EventMessage event) {
        super.onEvent(event);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type 2 calls wxPayCallback(), 11 reports shareType 0 and 12 reports shareType 3
                // through shareSuccessCallback; any other type is ignored.
                switch (event.getType()) {
                    case 2:
                        web_view.loadUrl("javascript:wxPayCallback()");
                        break;
                    case 11:
                        JSONObject object = new JSONObject();
                        try {
                            object.put("shareType", 0);
                            // The object turns into {"shareType":0}; it holds only a number, so it
                            // can go inside the quotes without escaping.
                            web_view.loadUrl("javascript:shareSuccessCallback('" + object + "')");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 12:
                        JSONObject objectFriend = new JSONObject();
                        try {
                            objectFriend.put("shareType", 3);
                            web_view.loadUrl("javascript:shareSuccessCallback('" + objectFriend + "')");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * wxzhifu
     */
    @JavascriptInterface
    public void toWxpay(String orderInfo) {
        OrderInfo orderInfo1 = new Gson().fromJson(orderInfo, OrderInfo.class);
        // Only a parsed order with a positive amount creates a server order; the reply reaches
        // onResult under R.id.post_webview_create_order.
        if (orderInfo1 != null && orderInfo1.getAmount() > 0) {
            double totalPrice = Double.valueOf(orderInfo1.getAmount());
            Integer videoId = orderInfo1.getOrderTypeId();
            Integer storeAuthorId = orderInfo1.getStoreAuthorId();
            Integer lashShareAuthorId = orderInfo1.getLashShareAuthorId();
            // payType is fixed at 1, and the same orderTypeId value is also passed as the item id.
            orderApi.createOrder(1, orderInfo1.getOrderTypeId(), orderInfo1.getOrderType(), (int) totalPrice, videoId, storeAuthorId, lashShareAuthorId);
        }
    }


    /**
     * 请求返回数据回调
     */
    @Override
    protected void onResult(int what, Object result, String lastTime) {
        super.onResult(what, result, lastTime);
        switch (what) {
            case R.id.post_webview_create_order:
                WXInfo wxInfo = (WXInfo) result;
                // A server alert message is shown and stops the payment; otherwise WeChat payment
                // starts with the returned fields.
                if (wxInfo.getAlertMessage() != null) {
                    ToastUtils.showShort(wxInfo.getAlertMessage());
                } else {
                    sendWxPay(wxInfo);
                }
                break;
        }
    }

    @Override
    protected void onResultError(int what, Object result, String uri, String msg) {
        super.onResultError(what, result, uri, msg);
        switch (what) {
            case R.id.post_webview_create_order:
                // Any failure of the create-order request shows the payment-failed toast; other
                // request ids are left to the superclass.
                ToastUtils.showShort("支付失败");
                break;
        }
    }

    private void sendWxPay(WXInfo mWXInfo) {
        // The app id is registered before each send; every other PayReq field is copied unchanged
        // from the server reply, so the signature still matches those values.
        wxApi.registerApp(AppConstants.wxAppId);
        PayReq request = new PayReq();
        request.appId = AppConstants.wxAppId;
        request.partnerId = mWXInfo.getPartnerId();
        request.prepayId = mWXInfo.getPrepayId();
        request.packageValue = mWXInfo.getPackages();
        request.nonceStr = mWXInfo.getNonceStr();
        request.timeStamp = mWXInfo.getTimeStamp();
        request.sign = mWXInfo.getPaySign();
        wxApi.sendReq(request);
    }

    /**
     * Created with the application context and no app id; sendWxPay supplies the id through
     * registerApp.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(CollegeApplication.getInstance(), null);


    // 订单生成
    private WebViewOrderApi orderApi;

    /**
     * Only one share dialog at a time: each callback dismisses the old one and builds a new one.
     */
    private ShareDialog shareDialog;

    @JavascriptInterface
    public void onShareUrlCallback(String shareInfo) {
        // Missing or empty fields become "", so the dialog never receives null for any of the four
        // share values.
        WebViewInfo webViewInfo = new Gson().fromJson(shareInfo, WebViewInfo.class);
        if (webViewInfo != null) {
            if (!TextUtils.isEmpty(webViewInfo.getTitle())) {
                shareTitle = webViewInfo.getTitle();
            } else {
                shareTitle = "";
            }
            if (!TextUtils.isEmpty(webViewInfo.getImgUrl())) {
                shareImgUrl = webViewInfo.getImgUrl();
            } else {
                shareImgUrl = "";
            }

            if (!TextUtils.isEmpty(webViewInfo.getLink())) {
                shareLink = webViewInfo.getLink();
            } else {
                shareLink = "";
            }
            if (!TextUtils.isEmpty(webViewInfo.getDesc())) {
                shareDesc = webViewInfo.getDesc();
            } else {
                shareDesc = "";
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }

                    // Title and image travel in a VideoInfo; link and description are passed to
                    // the dialog separately.
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setTitle(shareTitle);
                    videoInfo.setCover(shareImgUrl);

                    shareDialog = new ShareDialog(BaseWebView.this, videoInfo, shareLink, shareDesc);
                    shareDialog.show();
                }
            });

        }
    }

    /**
     * Latest downscaled bitmap from handleSelectedImage.
     */
    private Bitmap selectedBitmap = null;

    /**
     * Written by onShareUrlCallback on the bridge thread and read by its UI-thread runnable.
     */
    String shareTitle = "";    //网页分享内容
    String shareImgUrl = "";
    String shareLink = "";
    String shareDesc = "";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait brings back a normal window and landscape goes fullscreen, matching the
        // rotation done for fullscreen video.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * Number from the last callSystemPhone; callPhone reads it, also after the user returns from
     * the settings screen.
     */
    private String phoneNum;

    @JavascriptInterface
    public void callSystemPhone(String phone) {
        // Stored first because the dial may happen later, once the permission dialog has been
        // answered.
        phoneNum = phone;
        callPhonePermissionsTask();
    }

    /**
     * EasyPermissions runs this method again once the phone permission asked for under
     * RC_SETTINGS_SCREEN is granted, so the dial goes ahead without another call from the page.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(RC_SETTINGS_SCREEN)
    public void callPhonePermissionsTask() {
        if (hasPermissions(0)) {
            callPhone();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.phone_num_permissions), RC_SETTINGS_SCREEN, callPhonePermissions);
        }
    }

    private boolean hasPermissions(int permissionCode) {
        if (permissionCode == 0) {
            return EasyPermissions.hasPermissions(this, callPhonePermissions);
        } else {
            return EasyPermissions.hasPermissions(this, storagePermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passing the result to EasyPermissions is what triggers the annotated methods and the
        // granted and denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty; the annotated methods act on grants.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial opens the settings screen under the same request code; otherwise a
        // toast matched to the request code is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new pub.devrel.easypermissions.AppSettingsDialog.Builder(this)
                    .setTitle("允许权限")
                    .setRationale("没有该权限，此应用程序部分功能可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .setRequestCode(requestCode)
                    .build()
                    .show();
        } else {
            switch (requestCode) {
                case RC_SETTINGS_SCREEN:
                    ToastUtils.showShort("没有拨打电话权限，无法拨打电话！");
                    break;
                case RC_IMAGE_SOURCE_OPTIONS_SCREEN:
                    ToastUtils.showShort("没有访问手机摄像头或存储权限");
                    break;
            }
        }
    }

    public void callPhone() {
        Intent newIntent = new Intent(Intent.ACTION_DIAL);
        // An empty or missing number falls back to a fixed number.
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = "4000000000";
        }
        newIntent.setData(Uri.parse("tel:" + phoneNum));
        // ACTION_DIAL opens the dialer with the number filled in, and it starts only while
        // CALL_PHONE is granted.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(newIntent);
        }
    }



    /*********************上传图片*****************************/

    @JavascriptInterface
    public void selectImageInfo() {
        // Moved to the UI thread because both the permission request and the dialog need it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkWriteStoragePermission();
            }
        });
    }

    /**
     * Run again by EasyPermissions once the storage and camera permissions asked for under
     * RC_IMAGE_SOURCE_OPTIONS_SCREEN are granted.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(RC_IMAGE_SOURCE_OPTIONS_SCREEN)
    public void checkWriteStoragePermission() {
        if (hasPermissions(1)) {
            showImageSourceDialog();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.easy_permissions), RC_IMAGE_SOURCE_OPTIONS_SCREEN, storagePermissions);
        }
    }

    private void showImageSourceDialog() {
        imageSourceDialog = new ImageSourceDialog(this, imageSourceOptions, new ImageSourceDialog.OnImageSourceSelectedListener() {
            @Override
            public void onImageSourceSelected(int position) {
                switch (position) {
                    case 0:
                        // 系统相册，结果在onActivityResult的相册分支处理
                        Intent album = new Intent(Intent.ACTION_PICK);
                        album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Request code 305 sends the picked image to the album branch of
                        // onActivityResult.
                        startActivityForResult(album, 305);
                        break;
                    case 1:
                        // Deletes any old file and creates a fresh one at the fixed path, so the
                        // camera writes a new image there.
                        com.blankj.utilcode.util.FileUtils.createFileByDeleteOldFile(AppConstants.cameraAvatarPath);
                        // 使用Android自带的相机拍照,需要外部存储权限
                        final Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= 24) {
                            // 添加这一句表示对目标应用临时授权该Uri所代表的文件
                            it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(BaseWebView.this, getApplicationContext().getPackageName() + ".fileprovider", FileUtils.getFileByPath(AppConstants.cameraAvatarPath));
                        } else {
                            uri = Uri.fromFile(FileUtils.getFileByPath(AppConstants.cameraAvatarPath));
                        }
                        it.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
                        // Request code 304 sends the result to the camera branch of
                        // onActivityResult.
                        startActivityForResult(it, 304);
                        break;
                }
            }
        });
        imageSourceDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // qq分享结果回调
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
        // Coming back from the settings screen, which also uses code 125, retries the dial;
        // callPhone checks the permission again itself.
        if (requestCode == RC_SETTINGS_SCREEN) {
            callPhone();
        }else if(requestCode == 10103){
            // Results under 10103 go to Tencent a second time, now with BaseUiListener, whose
            // success reports shareType 2 to the page.
            Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
        }else if (requestCode == 304) {
            //相机返回
            if (resultCode == RESULT_OK) {
                // The photo is read back from the path given as EXTRA_OUTPUT rather than from the
                // returned intent.
                handleSelectedImage(Uri.fromFile(new File(AppConstants.cameraAvatarPath)));
            }
        } else if (requestCode == 305) {
            //系统相册
            if (resultCode == RESULT_OK) {
                handleSelectedImage(data.getData());
            }
        }
    }

    /**
     * Only a completed share is reported to the page, as shareType 2; errors and cancels stay
     * silent.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   JSONObject object = new JSONObject();
                   try {
                       object.put("shareType", 2);
                       web_view.loadUrl("javascript:shareSuccessCallback('" + object + "')");
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
           });

        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }


    /**
     * 压缩照片并上传
     *
     * @param uri 图片地址
     */
    private void handleSelectedImage(Uri uri) {
        // The URI is turned into a file, decoded through ImageBeanLoader with 450 and 310, and
        // saved over the same path, so the upload sends the re-encoded file and the original on
        // disk is replaced.
        String path = UriUtils.uri2File(uri).getAbsolutePath();
        selectedBitmap = ImageBeanLoader.decodeBitmap(path, 450, 310);
        //覆盖原图
        ImageBeanLoader.saveBitmap(selectedBitmap, path);
        List<String> mImageUrls = new ArrayList<>();
        mImageUrls.add(path);
        uploadImages(mImageUrls);
    }


    public void uploadImages(List<String> mImageUrls) {
        Map<String, RequestBody> map = new HashMap<>();
        for (int i = 0; i < mImageUrls.size(); i++) {
            if (mImageUrls.get(i) != null) {
                ImgBean imgBean = ImageBeanLoader.getImgBean(mImageUrls.get(i), this);
                assert imgBean != null;
                // The key closes the name quote and adds a filename, so /x/a.jpg gives the key
                // file"; filename="a.jpg, and as a part name it yields name="file";
                // filename="a.jpg". Two paths with the same file name share one key, so the later
                // one replaces the earlier.
                map.put("file\"; filename=\"" + new File(imgBean.getPath()).getName(), RequestBody.create(MediaType.parse("multipart/form-data"), new File(imgBean.getPath())));
            }
        }
        // Subscribes on the IO scheduler and observes on the main thread. The target address is
        // the web root plus the upload path with fileType=image.
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class)
                .uploadFiles(ApiUrls.getWebRoot() + "v1/file/?fileType=image&uri=jingting/", map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<InfoResult<List<FileData>>>() {
                    @Override
                    public void accept(InfoResult<List<FileData>> data) throws Exception {
                        List<FileData> fileList = data.getData();
                        // Only the first returned file's uri goes to the page, and only when it is
                        // non-empty; in every case the dialog is then closed.
                        if (fileList != null && fileList.size() > 0 && fileList.get(0) != null && !TextUtils.isEmpty(fileList.get(0).getUri())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    web_view.loadUrl("javascript:selectImageCallback('" + escapeJs(fileList.get(0).getUri()) + "')");
                                }
                            });
                        }
                        if (imageSourceDialog != null) {
                            imageSourceDialog.dismiss();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On any failure the user gets a toast and the dialog closes; the page
                        // receives no callback.
                        ToastUtils.showShort("图片上传失败");
                        if (imageSourceDialog != null) {
                            imageSourceDialog.dismiss();
                        }
                    }
                });
    }
}
