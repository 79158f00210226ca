/*
 * Drives three splash-screen tasks: auto-login, loading system config and loading a splash ad.
 * Each reports its outcome to the SplashView given to the constructor. login and loadSystemConfig
 * build a parameter map, call ApiService through RetrofitClient on an io thread and deliver
 * results on the main thread, so every view callback from them runs on the UI thread. loadSplashAd
 * hands a slot request to the ad client and sends an error, a timeout, a skip or the end of the
 * countdown to onSplashFinished. The methods share only the view field, and no call order between
 * them is enforced here.
 */
package com.garritia.mcollege.ui.activity.splash;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.bean.CheckEarnestInfo;
import com.drarotor.library.net.retrofit.bean.DataResultException;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.drarotor.library.ui.error.BaseRequestError;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.bean.config.SystemConfigList;
import com.garritia.mcollege.bean.user.BaseUser;
import com.garritia.mcollege.settings.AppPreferences;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Keeps no state besides view, so calling a method twice starts two independent requests and the
 * view gets a callback for each.
 */
public class SplashPresenter extends BaseRequestError {

    private SplashView view;

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    /**
     * A non-empty open_id is sent under appOpenid. Only when it is empty is the stored user's
     * openid used, under the key openid instead. If both are empty, neither key is sent. union_id
     * is put as given, even when empty or null.
     */
    public void login(String open_id, String union_id) {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(open_id)) {
            params.put("appOpenid", open_id);
        } else if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getOpenid())) {
            params.put("openid", AppPreferences.getInstance().getUser().getOpenid());
        }
        params.put("unionid", union_id);
        params.put("system", 1 + "");
        // The manufacturer checks run in the order Huawei, Xiaomi, Meizu, so the first match wins.
        // For example, a Meizu device sends "2" and any other ROM falls through to "0".
        if (RomUtils.isHuawei()) {
            params.put("manufacturers", "1");
        } else if (RomUtils.isXiaomi()) {
            params.put("manufacturers", "3");
        } else if (RomUtils.isMeizu()) {
            params.put("manufacturers", "2");
        } else {
            params.put("manufacturers", "0");
        }
        // Every value goes as a string. systemVersion is the integer API level turned into text,
        // so API level 28 becomes "28".
        params.put("deviceToken", AppPreferences.getInstance().getDeviceToken());
        params.put("deviceModel", DeviceUtils.getModel());
        params.put("systemVersion", DeviceUtils.getSDKVersionCode() + "");
        params.put("appVersion", com.blankj.utilcode.util.AppUtils.getAppVersionName());
        // Work is subscribed on the scheduler from Schedulers.io() and observed on the main thread.
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class).autoLogin(params).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The success consumer takes Object because it can receive either an InfoResult or
                // a DataResultException. Every path that is not a usable login ends in
                // onLoginFailed, so the view always gets exactly one callback per request.
                if (o instanceof InfoResult) {
                    InfoResult infoResult = (InfoResult) o;
                    // A success flag alone is not enough. The data must also be non-null before it
                    // is cast to BaseUser, or the result is treated as a failed login.
                    if (infoResult.isSuccess() && infoResult.getData() != null) {
                        view.onLoginSuccess((BaseUser) ((InfoResult<?>) o).getData());
                    } else {
                        view.onLoginFailed("");
                    }
                } else if (o instanceof DataResultException) {
                    DataResultException result = (DataResultException) o;
                    // Only code "1000" has its msg passed through GsonUtils.fromJson into CheckEarnestInfo. A
                    // null result or any exception while parsing falls back to an empty message.
                    if (result.getCode().equals("1000")) {
                        try {
                            CheckEarnestInfo info = GsonUtils.fromJson(result.getMsg(), CheckEarnestInfo.class);
                            if (info != null) {
                                view.onLoginFailed(info.getAlertMessage());
                            } else {
                                view.onLoginFailed("");
                            }
                        } catch (Exception e) {
                            view.onLoginFailed("");
                        }
                    } else {
                        view.onLoginFailed("");
                    }
                } else {
                    view.onLoginFailed("");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Network and parsing errors arrive here and are reported with an empty message,
                // which the view cannot tell apart from a rejected login.
                try {
                    view.onLoginFailed("");
                } catch (Exception e) {
                    view.onLoginFailed("");
                }
            }
        });
    }

    /**
     * Unlike login, this request has no special error codes. The view gets either the parsed
     * config list or onConfigError.
     */
    public void loadSystemConfig() {
        HashMap<String, Object> params = new HashMap<>();
        // Asks for three config programs in one comma-separated value. The first key embeds the
        // same AppUtils.getAppVersionName() value that login sends as appVersion, e.g. "x" gives
        // "banner_android_xiaomi_x,system_bulletin,xcx_share_type".
        params.put("program", "banner_android_xiaomi_" + com.blankj.utilcode.util.AppUtils.getAppVersionName() + ",system_bulletin,xcx_share_type");
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class).getSystemConfig(params).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                                        @Override
                    public void accept(Object infoResult) throws Exception {
                        // A response that is not an InfoResult, is flagged unsuccessful or carries
                        // null data falls to onConfigError. Only a fully usable one is cast to
                        // SystemConfigList.
                        if ((infoResult instanceof InfoResult) && ((InfoResult) infoResult).isSuccess() && ((InfoResult) infoResult).getData() != null) {
                            view.onConfigLoaded((SystemConfigList) ((InfoResult<?>) infoResult).getData());
                        } else {
                            view.onConfigError();
                        }
                    }
                }, new Consumer<Throwable>() {
                                        @Override
                    public void accept(Throwable throwable) {
                        // A failed request ends in the same onConfigError as an unusable response,
                        // so the view needs only one fallback path.
                        try {
                            view.onConfigError();
                        } catch (Exception e) {
                            view.onConfigError();
                        }
                    }
                });

    }

    /**
     * Only onError touches imageView. The 3000 passed as the last argument goes to loadSplashAd
     * together with the AdSlot.
     */
    public void loadSplashAd(TTAdNative ad, ImageView imageView) {
        ad.loadSplashAd(new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d("LoadActyAD", String.valueOf(s));
                imageView.setVisibility(View.VISIBLE);
                view.onSplashFinished();
            }

                        @Override
            public void onTimeout() {
                view.onSplashFinished();
            }

                        @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Log.d("LoadActyAD", "开屏广告请求成功");
                // A null ad gets no listeners and no onSplashFinished call from this presenter. A
                // non-null ad is handed to the view first, and then its listeners are attached.
                if (ttSplashAd != null) {
                    view.showSplashAd(ttSplashAd);
                    ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                            Log.d("LoadActyAD", "onAdClicked");
                        }

                                                @Override
                        public void onAdShow(View view, int i) {
                            Log.d("LoadActyAD", "onAdShow");
                        }

                                                @Override
                        public void onAdSkip() {
                            Log.d("LoadActyAD", "onAdSkip");
                            view.onSplashFinished();
                        }

                                                @Override
                        public void onAdTimeOver() {
                            Log.d("LoadActyAD", "onAdTimeOver");
                            view.onSplashFinished();
                        }
                    });
                    // A download listener is attached only when getInteractionType() returns 4.
                    // Other ads get no download toasts.
                    if (ttSplashAd.getInteractionType() == 4) {
                        ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                            // This flag belongs to each listener, so repeated onDownloadActive
                            // progress calls show the in-progress toast only once per ad. Pause,
                            // failure, finish and install show their toast on every call.
                            boolean downloadStarted = false;

                            @Override
                            public void onIdle() {
                            }

                                                        @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!downloadStarted) {
                                    ToastUtils.showShort("下载中...");
                                    downloadStarted = true;
                                }
                            }

                                                        @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                ToastUtils.showShort("下载暂停...");
                            }

                                                        @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                ToastUtils.showShort("下载失败...");
                            }

                                                        @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                ToastUtils.showShort("下载完成...");
                            }

                                                        @Override
                            public void onInstalled(String fileName, String appName) {
                                ToastUtils.showShort("安装完成...");
                            }
                        });
                    }
                }
            }
        }, 3000);
    }
}
