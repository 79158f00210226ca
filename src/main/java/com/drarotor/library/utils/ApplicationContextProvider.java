package com.drarotor.library.utils;

import android.content.Context;

/**
 * Holds the application context for the library (the HTTP cache directory of RetrofitClient).
 */
public class ApplicationContextProvider {
    private static final ApplicationContextProvider INSTANCE = new ApplicationContextProvider();
    private Context context;

    public static ApplicationContextProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
