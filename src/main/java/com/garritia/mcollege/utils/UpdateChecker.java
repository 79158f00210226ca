/*
 * Asks the version API for the latest Android build and adds the manifest channel when there is
 * one. On the main thread it compares the reply with the installed version name: a newer version
 * opens UpdateDialog, and otherwise a toast appears only when showNewestVersion is set. Network
 * errors likewise show a toast only under that flag. isNewerVersion compares the dot-separated
 * numeric parts from left to right.
 */
package com.garritia.mcollege.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.bean.main.AppInfo;
import com.garritia.mcollege.view.dialog.UpdateDialog;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UpdateChecker {

    /**
     * 检测更新
     */
    public static void checkForUpdate(final Activity act, final int type,
                                      final boolean showNewestVersion) {
        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put("deviceOs", "Android");
        // The channel is sent only when it is non-empty; a null from a missing meta-data entry
        // also counts as empty.
        if (!TextUtils.isEmpty(CommonUtils.getUmengChannel(act))){
            options.put("channel", CommonUtils.getUmengChannel(act));
        }
        // The request runs on the io scheduler, and results are delivered on the main thread
        // because the dialog and the toasts touch the UI.
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class)
                .getAppVersion("Android", options).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Replies that are not an InfoResult, are unsuccessful or carry no data end
                // silently, even when showNewestVersion is set.
                if(o instanceof InfoResult) {
                    InfoResult response = (InfoResult)o;
                    if (response.isSuccess() && response.getData() != null) {
                        AppInfo info = (AppInfo)response.getData();
                        if (info != null) {
                            String versionName = com.blankj.utilcode.util.AppUtils.getAppVersionName();

                            if (isNewerVersion(versionName, info.getVersion())) {
                                showUpdateDialog(act, type, info);
                            } else {
                                if (showNewestVersion) {
                                    com.blankj.utilcode.util.ToastUtils.showShort("当前版本已经是最新版");
                                }
                            }
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (showNewestVersion) {
                    com.blankj.utilcode.util.ToastUtils.showShort("检查更新失败");
                }
            }
        });
    }

    public static void showUpdateDialog(final Activity act, final int type, AppInfo info) {
        UpdateDialog updateDialog = new UpdateDialog(act, info, type);
        updateDialog.show();
    }

    /**
     * Returns true only when appLatesetVersion is higher. Current "1.2.9" against latest "1.2.10"
     * gives 10 > 9, so true. "1.3" against "1.3.1" reaches the extra part 1 > 0, so true, while
     * "1.3.0" against "1.3" is false. Equal strings, a null version or a non-numeric part such as
     * "1.0-beta" return false, the last two through the catch.
     */
    public static boolean isNewerVersion(String currentVersion, String appLatesetVersion) {
        String curV = currentVersion;
        String netV = appLatesetVersion;
        try {
            if (curV.equals(netV)) {
                return false;
            }
            String[] curVs = curV.split("\\.");
            String[] netVs = netV.split("\\.");
            int loop = curVs.length < netVs.length ? curVs.length : netVs.length;
            for (int i = 0; i < loop; i++) {
                if (Integer.parseInt(netVs[i]) > Integer.parseInt(curVs[i])) {
                    return true;
                } else if (Integer.parseInt(netVs[i]) < Integer.parseInt(curVs[i])) {
                    return false;
                }
            }
            for (int i = loop; i < netVs.length; i++) {
                if (Integer.parseInt(netVs[i]) > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
