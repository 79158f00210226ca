/*
 * Base for fragments: it inflates the layout a subclass names, binds views with ButterKnife, then
 * calls initViews and initData. It also supports lazy loading for pager pages. onVisible fires
 * when the view exists and the page has been made visible, whichever happens second, and then both
 * flags reset. Requests go through a per-fragment RequestManager that onDestroy cancels. onMessage
 * forwards replies to handleMessage only while the fragment is neither destroyed nor detached.
 */
package com.drarotor.library.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drarotor.library.R;
import com.drarotor.library.config.EventMessage;
import com.drarotor.library.net.RequestManager;
import com.drarotor.library.net.base.MessageCallback;
import com.drarotor.library.net.base.MessageDispatcher;
import com.drarotor.library.utils.ClickUtils;
import com.drarotor.library.utils.dialog.LoadingDialog;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, MessageCallback {
    protected org.greenrobot.eventbus.EventBus eventBus;
    boolean destroyed;
    RequestManager requestExecutor;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    private boolean viewCreated;
    public boolean visibleToUser;

    public BaseFragment() {
        viewCreated = false;
        visibleToUser = false;
        requestExecutor = new RequestManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = org.greenrobot.eventbus.EventBus.getDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        // viewCreated is set only after initViews, so an onVisible fired by tryLoadData sees bound
        // views; initData runs afterwards whether or not onVisible fired.
        viewCreated = true;
        tryLoadData();
        initData();
        return view;
    }

    /**
     * 在ViewPager中用来懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: in a ViewPager the hint can arrive before onCreateView. tryLoadData then finds
        // viewCreated false, and onVisible waits until onCreateView calls tryLoadData with
        // visibleToUser still true. Hiding the page only clears the flag.
        if (isVisibleToUser) {
            visibleToUser = true;
            tryLoadData();
        } else {
            visibleToUser = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resetting here lets a fragment whose view is rebuilt after onDestroyView accept messages
        // again.
        destroyed = false;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.shouldBlockForNetwork(getActivity())) {
            return;
        }
    }

    private void tryLoadData() {
        // Both halves must hold. Clearing them afterwards means one created-and-visible pair
        // triggers exactly one onVisible, and visibleToUser then reads false even while the page
        // is shown.
        if (viewCreated && visibleToUser) {
            onVisible();
            viewCreated = false;
            visibleToUser = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        destroyed = true;
        requestExecutor.cancelAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings with the view; destroyed is set here too because the
        // fragment instance can outlive its view.
        unbinder.unbind();
        destroyed = true;
    }

    protected abstract int getLayoutId();

    public abstract void initViews(View view);

    public abstract void initData();

    protected LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            // getContext() is null when the fragment is not attached, so build the dialog only
            // while it is attached.
            loadingDialog = new LoadingDialog(getContext(), null, true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        return loadingDialog;
    }

    protected void showLoading() {
        LoadingDialog loadingDialog = getLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.setMessage(getResources().getString(R.string.loading_progress_text));
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected <T extends MessageDispatcher> T request(T request) {
        return requestExecutor.add(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
    }

    @Override
    public void onMessage(final Message msg) {
        // Results after onDestroyView, onDestroy or after detaching are dropped.
        if (!destroyed && !isDetached()) {
            handleMessage(msg);
        }
    }

    protected void handleMessage(Message msg) {
    }

    /**
     * 视图已创建且对用户可见时触发（懒加载）
     */
    protected void onVisible() {
    }
}
