/*
 * Shows a course introduction in a WebView that loads a local asset page and exposes this fragment
 * to its script as "myObject". The page calls getImgInfo. If a description is already known, the
 * fragment answers by calling the page's callback with a JSON object of title, description and
 * gallery images; otherwise it requests course info and answers from onResult instead. tryLoadData
 * also requests course info, and a failed or empty reply shows the empty view.
 */
package com.garritia.mcollege.ui.fragment.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.video.BaseVideoInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.activity.video.VideoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment 视频详情 介绍  内嵌WebView + javascript + JavascriptInterface
 */
public class IntroductionFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.video_webview)
    WebView video_webview;

    private VideoRequest presenter;
    /**
     * Taken from the host VideoDetailActivity's courseId in onAttach; stays 0 under any other
     * host.
     */
    private int videoId = 0;//视频课程Id
    /**
     * Parsed from the "introduction" argument and replaced by each successful course-info reply;
     * null until one of them supplies it.
     */
    private VideoInfo videoInfo;

    public static IntroductionFragment newInstance(String introduction) {
        IntroductionFragment fragment = new IntroductionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("introduction", introduction);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_introduction;
    }

    @Override
    public void initViews(View view) {
        presenter = (VideoRequest) request(new VideoRequest(this));
        if (getArguments() != null) {
            videoInfo = GsonUtils.fromJson(getArguments().getString("introduction"), VideoInfo.class);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onAttach(Context context) {
        super.onAttach(context);
        readVideoDetailArgs(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From M on, onAttach(Context) performs this read, so the version check limits this path
        // to older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            readVideoDetailArgs(activity);
        }
    }

    protected void readVideoDetailArgs(Context context) {
        if (context instanceof VideoDetailActivity) {
            this.videoId = ((VideoDetailActivity) context).courseId;
        }
    }

    @Override
    public void initData() {
        initWebSettings();
    }

    private void initWebSettings(){
        video_webview.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed-content mode exists only from API 21, hence the version check.
            video_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The bridge is added before loadUrl so that the page's script can reach getImgInfo on the
        // page being loaded.
        video_webview.addJavascriptInterface(this, "myObject");
        video_webview.loadUrl("file:///android_asset/courseInfo.html");
        video_webview.setWebChromeClient(new WebChromeClient());
        initWebViewSettings();

        video_webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书校验失败时拒绝加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are opened inside this same WebView; returning true tells WebView the load
                // was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    private void initWebViewSettings() {
        video_webview.getSettings().setDomStorageEnabled(true);
        // The app cache is capped at 8 MiB (8 * 1024 * 1024 bytes) and kept in the application's
        // cache directory.
        video_webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        video_webview.getSettings().setAppCachePath(appCachePath);
        video_webview.getSettings().setAllowFileAccess(true);
        video_webview.getSettings().setAppCacheEnabled(true);
    }

    /**
     * 供页面 js 调用，把课程介绍回传给页面；没有介绍时先请求课程信息
     */
    @JavascriptInterface
    public void getImgInfo() {
        // Called by the page's script off the UI thread, so the reply to the page is posted with
        // runOnUiThread. A missing or empty description triggers a course-info request, and the
        // reply is then sent from onResult.
        if(videoInfo == null || TextUtils.isEmpty(videoInfo.getDescription())){
            presenter.getCourseInfo(videoId);
        }else{
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("title", videoInfo.getTitle());
                        // Newlines become <br/> so the page renders the description's line breaks
                        // as HTML.
                        obj.put("description", videoInfo.getDescription().replace("\n", "<br/>"));
                        obj.put("imageUrls", videoInfo.getGallery());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbackCourseInfo(obj);
                }
            });
        }

    }

    private void callbackCourseInfo(JSONObject obj) {
        // quote turns the JSON text into a JavaScript string literal for callback. Percent signs
        // are escaped because a javascript: URL is percent-decoded before it runs, and U+2028 and
        // U+2029 are escaped because JavaScript treats them as line terminators that would break
        // the literal.
        String arg = JSONObject.quote(obj.toString())
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
        video_webview.loadUrl("javascript:callback(" + arg + ")");
    }

    @Override
    protected void onResult(int flag, Object resultObj, String resultNote) {
        super.onResult(flag, resultObj, resultNote);
        switch (flag) {
            case R.id.get_course_info:
                BaseVideoInfo info = (BaseVideoInfo) resultObj;
                if (info != null && info.getCourse() != null) {
                    // A usable course hides the empty view before its data is sent to the page; a
                    // null reply or a null course shows it.
                    hideEmptyView();
                    videoInfo = info.getCourse();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("title", videoInfo.getTitle());
                                // Unlike getImgInfo, a null description is sent as an empty string
                                // here.
                                obj.put("description", videoInfo.getDescription() == null ? "" : videoInfo.getDescription().replace("\n", "<br/>"));
                                obj.put("imageUrls", videoInfo.getGallery());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callbackCourseInfo(obj);
                        }
                    });
                }else{
                    showEmptyView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResultError(int requestCode, Object resultObj, String errorNo, String resultNote) {
        super.onResultError(requestCode, resultObj, errorNo, resultNote);
        switch (requestCode){
            case R.id.get_course_info:
                showEmptyView();
                break;
            default:
                break;
        }
    }

    @Override
    protected void tryLoadData() {
        super.tryLoadData();
        // Each call sends a fresh course-info request for videoId; its reply pushes data to the
        // page through onResult.
        presenter.getCourseInfo(videoId);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
