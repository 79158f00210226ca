/*
 * Shows an app update prompt with the new version and notes from AppInfo, and starts an APK
 * download through UpdateDownloader when the user agrees. The constructor inflates the layout,
 * binds views, wires clicks and fills the text in that order, since showInfo needs the bound
 * views. Outside touches and the back key are both blocked, so only the buttons close it; when
 * updateType is 1 the skip button is hidden, leaving the update button as the only way out.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drarotor.library.utils.ClickUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.main.AppInfo;
import com.garritia.mcollege.utils.UpdateDownloader;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView versionText, updateInfoText, goUpdateButton, noUpdateButton;
    private int updateType;// 1-强制升级
    private AppInfo appInfo;
    private String apkName;

    private Activity activity;
    private View rootView;

    public UpdateDialog(Activity context, AppInfo appInfo, int updateType) {
        super(context, R.style.LoginDialog);
        activity = context;
        this.updateType = updateType;
        this.appInfo = appInfo;

        getWindow().setWindowAnimations(R.style.AnimBottom);
        rootView = View.inflate(getContext(), R.layout.update_dialog, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);// 设置返回键不可取消Dialog
        bindViews();
        setClickListeners();
        showInfo();
    }

    private void bindViews() {
        versionText = (TextView) rootView.findViewById(R.id.version);
        updateInfoText = (TextView) rootView.findViewById(R.id.update_info);
        goUpdateButton = (TextView) rootView.findViewById(R.id.go_update);
        noUpdateButton = (TextView) rootView.findViewById(R.id.no_update);
    }

    private void setClickListeners() {
        goUpdateButton.setOnClickListener(this);
        noUpdateButton.setOnClickListener(this);
    }

    private void showInfo() {
        if (updateType == 1) {//如果是强制升级，隐藏noUpdateButton
            noUpdateButton.setVisibility(View.GONE);
            goUpdateButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_update_all_gradient));
        } else {//否则显示noUpdateButton
            noUpdateButton.setVisibility(View.VISIBLE);
            goUpdateButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_update_gradient));
        }

        versionText.setText("版本号: V" + appInfo.getVersion());
        updateInfoText.setText(appInfo.getDescription());
    }


    @Override
    public void onClick(View v) {
        // Repeated taps are dropped so a fast double tap cannot start two downloads.
        if (ClickUtils.isRepeatClick()) return;
        if (v.getId() == R.id.go_update) {
            //点击了立即升级
            String[] apkInfo = appInfo.getFilePath().split("/");
            apkName = apkInfo[apkInfo.length - 1];
            UpdateDownloader updateDownloader = new UpdateDownloader(activity);
            updateDownloader.download(apkName, appInfo.getFilePath(), updateType);
            dismiss();
        } else if (v.getId() == R.id.no_update) {
            dismiss();
        }
    }

    /**
     * Back is reported as unhandled without reaching Dialog's default handling, which together
     * with setCancelable(false) keeps the prompt on screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键不做处理
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
