/*
 * Base for the app's activities. onCreate runs the subclass hooks in a fixed order, and
 * handleMessage turns each network reply posted to the library Handler into one onResult or
 * onResultError call keyed by msg.what. It also starts and binds PlayService, publishes the bound
 * service through PlayServiceHolder, shows or hides the shared empty view, and runs a
 * once-a-second verification-code countdown on its own Handler. onDestroy releases those callbacks
 * and the binding.
 */
package com.garritia.mcollege.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.drarotor.library.net.retrofit.bean.CheckEarnestInfo;
import com.drarotor.library.net.retrofit.bean.DataResultException;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.drarotor.library.ui.error.RequestErrorUtils;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.ui.service.PlayService;
import com.garritia.mcollege.ui.service.holder.PlayServiceHolder;
import com.umeng.message.PushAgent;

import java.util.concurrent.TimeUnit;

/**
 * 项目中的Activity基类
 */
public abstract class BaseActivity extends com.drarotor.library.ui.BaseActivity {
    private View emptyView;
    private PlayServiceConnection serviceConnection;
    /**
     * Seconds left in a running countdown; startCountdown overwrites the default of 120.
     */
    protected int countdown = 120;

    /**
     * Carries the countdown runnables; onDestroy clears them.
     */
    protected Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before initView so that views created there use this theme.
        setTheme(R.style.Default_TextSize);

        //初始化view
        initView();
        // ButterKnife binds against the current content view, so subclasses must set it inside
        // initView. initData, initListener and loadData then run with the fields already bound.
        ButterKnife.bind(this);

        //获取数据
        initData(savedInstanceState);

        //初始化监听
        initListener();

        //加载数据
        loadData();

        //友盟推送 启动有关的统计
        PushAgent.getInstance(this).onAppStart();
    }

    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化事件
     */
    public abstract void initListener();


    /**
     * 加载数据
     */
    public abstract void loadData();

    @Override
    protected void handleMessage(Message msg) {
        if(msg.obj instanceof InfoResult) {
            InfoResult result = (InfoResult) msg.obj;
            if (result.isSuccess()) {
                onResult(msg.what, result.getData(), result.getCode());
            } else {
                onResultError(msg.what, result.getData(), result.getCode(), result.getErrmsg());
            }
        }else if(msg.obj instanceof DataResultException){
            DataResultException resultException = (DataResultException) msg.obj;
            // For code "1000" the message is parsed as CheckEarnestInfo JSON. If it parses, it
            // becomes an error carrying the alert message; a null result gets the generic text. If
            // parsing throws, the reply is treated as a success and onResult gets the raw message
            // and the code "1000".
            if(resultException.getCode().equals("1000")) {
                try {
                    CheckEarnestInfo info = GsonUtils.fromJson(resultException.getMsg(), CheckEarnestInfo.class);
                    if (info != null) {
                        onResultError(msg.what, resultException.getMsg(), null, info.getAlertMessage());
                    } else {
                        onResultError(msg.what, resultException.getMsg(), null, RequestErrorUtils.getErrorMessage(getApplicationContext(), msg.obj));
                    }
                } catch (Exception e) {
                    onResult(msg.what, resultException.getMsg(), resultException.getCode());
                }
            }else{
                onResultError(msg.what, resultException.getMsg(), null, RequestErrorUtils.getErrorMessage(getApplicationContext(), msg.obj));
            }
        }else{
            onResultError(msg.what, msg.obj, null, RequestErrorUtils.getErrorMessage(getApplicationContext(), msg.obj));
        }
    }

    /**
     * 请求返回结果
     */
    protected void onResult(int type, Object msg, String code) {

    }

    /**
     * 请求返回错误结果
     */
    protected void onResultError(int type, Object msg, String code, String errMessage) {

    }



    /**
     * Returns null on first use: this call starts the service and the binding, and the holder is
     * filled only in onServiceConnected. Callers must handle null and ask again later.
     */
    public PlayService getPlayService() {
        PlayService service = PlayServiceHolder.getInstance().getService();
        if (null != service) {
            return service;
        } else {
            startPlayService();
            return null;
        }
    }

    public void startPlayService() {
        Intent service = new Intent(this, PlayService.class);
        // startService keeps PlayService running apart from this activity's binding. The bind
        // itself then runs on the shared pool thread.
        startService(service);
        cn.ycbjie.ycthreadpoollib.PoolThread threadPool = CollegeApplication.getInstance().getThreadPool();
        threadPool.setName("startCheckService");
        threadPool.setDelay(0L, TimeUnit.SECONDS);
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindPlayService();
            }
        });

    }

    private synchronized void bindPlayService() {
        // Together with synchronized, this check means each activity binds at most once, however
        // often startPlayService is called.
        if (serviceConnection != null) {
            return;
        }
        Intent service = new Intent();
        service.setClass(this, PlayService.class);
        serviceConnection = new PlayServiceConnection();
        bindService(service, serviceConnection, BIND_AUTO_CREATE);
    }

    private void initEmptyView() {
        emptyView = findViewById(R.id.empty_ll);
        if (emptyView != null) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmptyClick();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every callback stops a running countdown, so it does not touch views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        if(serviceConnection!=null){
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    private class PlayServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.w( "onServiceConnected" + name);
            // The binder must be a PlayService.PlayBinder. The service it yields goes into the
            // holder, where getPlayService reads it.
            PlayService playService = ((PlayService.PlayBinder) service).getService();
            PlayServiceHolder.getInstance().setService(playService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; the holder keeps the last service it was given.
            LogUtils.w( "onServiceDisconnected" + name);
        }
    };

    protected void onEmptyClick() {

    }

    public void showEmptyView() {
        // Looks up R.id.empty_ll on each show. hideEmptyView does nothing until a show has found
        // the view.
        initEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Each tick posts itself again 1000 ms later. For seconds = 3, the image hides at once, the
     * text shows 3, 2 and 1 at seconds one to three, and at second four countdown is 0, so the
     * image returns, the retry text is shown and countdown resets to 3.
     */
    public void startCountdown(final ImageView imageView,final TextView textView, final int seconds){
        countdown = seconds;
        imageView.setClickable(false);
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(countdown == 0){
                    imageView.setClickable(true);
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                    imageView.setImageResource(R.mipmap.phone_code_img);
                    textView.setText(R.string.verify_code_again);
                    countdown = seconds;
                }else{
                    textView.setText(countdown  + getString(R.string.verify_code_point));
                    countdown --;
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(runnable,1000);
    }
}
