package com.taobao.sophix;

import android.util.Log;

/**
 * Stand-in for SophixManager of the Aliyun Sophix hot-fix SDK (com.aliyun.ams:alicloud-android-hotfix),
 * which no registry serves. Plain stand-in for an outside service: there is no patch server, so
 * queryAndLoadNewPatch finds and loads no patch; the app's code stays as built.
 */
public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void queryAndLoadNewPatch() {
        Log.i("SophixManager", "Sophix is not available: no patch queried or loaded");
    }
}
