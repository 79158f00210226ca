/*
 * Base for the app's fragments, routing replies the same way as BaseActivity. handleMessage maps
 * InfoResult, DataResultException and any other object onto onResult or onResultError keyed by
 * msg.what. It builds error text with the application context from CollegeApplication. It also
 * shows and hides the host activity's empty view and calls tryLoadData when that view is tapped.
 */
package com.garritia.mcollege.base;

import android.os.Message;
import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.drarotor.library.net.retrofit.bean.CheckEarnestInfo;
import com.drarotor.library.net.retrofit.bean.DataResultException;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.drarotor.library.ui.error.RequestErrorUtils;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;

/**
 * 项目中Fragment基类
 */
public abstract class BaseFragment extends com.drarotor.library.ui.BaseFragment {
    private View emptyView;
    @Override
    protected void handleMessage(Message msg) {
        if(msg.obj instanceof InfoResult) {
            InfoResult result = (InfoResult) msg.obj;
            if (result.isSuccess()) {
                onResult(msg.what, result.getData(), result.getCode());
            } else {
                onResultError(msg.what, result.getData(), result.getCode(),result.getErrmsg());
            }
        }else if(msg.obj instanceof DataResultException){
            DataResultException resultException = (DataResultException) msg.obj;
            // Code "1000" follows the same three outcomes as in BaseActivity: an alert message
            // when the JSON parses, generic text when parsing gives null, and onResult when
            // parsing throws.
            if(resultException.getCode().equals("1000")) {
                try {
                    CheckEarnestInfo info = GsonUtils.fromJson(resultException.getMsg(), CheckEarnestInfo.class);
                    if (info != null) {
                        onResultError(msg.what, resultException.getMsg(), null, info.getAlertMessage());
                    } else {
                        // Error text uses the application context rather than the host activity.
                        onResultError(msg.what, resultException.getMsg(), null, RequestErrorUtils.getErrorMessage(CollegeApplication.getInstance().getApplicationContext(), msg.obj));
                    }
                } catch (Exception e) {
                    onResult(msg.what, resultException.getMsg(), resultException.getCode());
                }
            }else{
                onResultError(msg.what, resultException.getMsg(), null, RequestErrorUtils.getErrorMessage(CollegeApplication.getInstance().getApplicationContext(), msg.obj));
            }
        }else{
            onResultError(msg.what, msg.obj, null, RequestErrorUtils.getErrorMessage(CollegeApplication.getInstance().getApplicationContext(), msg.obj));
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
     * 初始化emptyview
     */
    private void initEmptyView() {
        // Searches the host activity's whole view tree, not just this fragment's view, so the
        // fragment must be attached. findViewById returns the first empty_ll it finds.
        emptyView = getActivity().findViewById(R.id.empty_ll);
        if (emptyView != null) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing unless a subclass overrides tryLoadData.
                    tryLoadData();
                }
            });
        }
    }

    /**
     * 重新加载数据
     */
    protected void tryLoadData(){

    }



    public void showEmptyView() {
        initEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before the first showEmptyView has found the view.
     */
    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

}
