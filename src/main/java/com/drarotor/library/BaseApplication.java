package com.drarotor.library;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.drarotor.library.utils.ApplicationContextProvider;

/**
 * Base Application of the library: hands the application context to utilcode and to the library's
 * own classes.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        ApplicationContextProvider.getInstance().init(this);
    }
}
