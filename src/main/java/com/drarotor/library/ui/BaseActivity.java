/*
 * Base for activities. On creation it takes the default EventBus and, unless a subclass opts out,
 * applies an immersive status bar. Each request passed to request() is tracked by a per-activity
 * RequestManager. onDestroy cancels all of them and sets destroyed, and onMessage checks that flag
 * so late replies are dropped before handleMessage. The title-bar helper wires its side images to
 * onClick, and a single loading dialog is built lazily.
 */
package com.drarotor.library.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.drarotor.library.R;
import com.drarotor.library.config.EventMessage;
import com.drarotor.library.net.RequestManager;
import com.drarotor.library.net.base.MessageCallback;
import com.drarotor.library.net.base.MessageDispatcher;
import com.drarotor.library.utils.ClickUtils;
import com.drarotor.library.utils.dialog.LoadingDialog;
import com.drarotor.library.utils.slideback.SlideBackActivity;
import com.drarotor.library.utils.toolbar.TitleBar;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends SlideBackActivity implements View.OnClickListener, MessageCallback {
    public boolean destroyed;
    protected ImmersionBar immersionBar;
    public org.greenrobot.eventbus.EventBus eventBus;
    public RequestManager requestExecutor = new RequestManager();
    private TitleBar titleBar;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        destroyed = false;
        // Returning false from isImmersionEnabled leaves immersionBar null, which onDestroy checks
        // before destroying it.
        if (isImmersionEnabled()) {
            initImmersionBar();
        }
    }

    protected boolean isImmersionEnabled() {
        return true;
    }

    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).keyboardEnable(true).init();
    }

    /**
     * Adds the dispatcher to this activity's RequestManager and returns what add gives back, so it
     * is cancelled with the rest in onDestroy.
     */
    protected <T extends MessageDispatcher> T request(T request) {
        return requestExecutor.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still on screen is dismissed before the window goes away. Nulling the field
        // stops getLoadingDialog from handing out a dialog tied to this dead activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        destroyed = true;
        requestExecutor.cancelAll();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
    }

    protected void handleMessage(Message msg) {
    }

    @Override
    public void onMessage(Message msg) {
        // Replies that arrive once the activity is finishing or destroyed are dropped, so
        // handleMessage only runs for a live screen.
        if (!destroyed && !isFinishing()) {
            handleMessage(msg);
        }
    }

    /**
     * 加载标题栏
     */
    protected void setupTitleBar(int titleBarId, int leftImagResId, int centerStringResId, int rightImagResId) {
        // titleBarId must name a TitleBar in the content view already set; a missing id gives
        // null, and setTitle then throws.
        titleBar = (TitleBar) findViewById(titleBarId);
        titleBar.setTitle(centerStringResId);
        /* 设置左图片 */
        if (leftImagResId == 0) {
            titleBar.leftImage.setVisibility(View.INVISIBLE);
        } else {
            titleBar.leftImage.setImageResource(leftImagResId);
            titleBar.leftImage.setVisibility(View.VISIBLE);
            titleBar.leftImage.setOnClickListener(this);
        }
        /* 设置右图片 */
        if (rightImagResId == 0) {
            titleBar.rightImage.setVisibility(View.INVISIBLE);
        } else {
            titleBar.rightImage.setImageResource(rightImagResId);
            titleBar.rightImage.setVisibility(View.VISIBLE);
            titleBar.rightImage.setOnClickListener(this);
        }
        ImmersionBar.setTitleBar(this, titleBar.titleLayout);
    }

    /**
     * 加载标题栏点击事件
     */
    @Override
    public void onClick(View v) {
        // A click within 1 s of the last accepted one, or any click while offline, is ignored.
        // Only the view with id tb_left finishes the activity; other ids do nothing here.
        if (!ClickUtils.shouldBlockForNetwork(BaseActivity.this)) {
            if (v.getId() == R.id.tb_left) {
                finish();
            }
        }
    }

    protected LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, null, true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        return loadingDialog;
    }

    protected void showProgress(final String msg) {
        // Posting to the UI thread lets this be called from a network callback; the dialog is
        // built and shown there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog loadingDialog = getLoadingDialog();
                if (loadingDialog != null) {
                    loadingDialog.setMessage(msg);
                    loadingDialog.show();
                }
            }
        });
    }

    protected void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog loadingDialog = getLoadingDialog();
                if (loadingDialog != null) {
                    loadingDialog.setMessage(getResources().getString(R.string.loading_progress_text));
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * Unlike the show methods, this does not switch to the UI thread, so call it from the main
     * thread.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
