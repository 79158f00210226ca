package com.garritia.mcollege.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.garritia.mcollege.R;

/**
 * "Turn on notifications" pop-up, started by CommonUtils.showNoticeIfNeeded (which also decides
 * how often). "去开启" opens the system notification settings of this app; "取消" just closes.
 */
public class NoticeDialogActy extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_notice_dialog);
        setFinishOnTouchOutside(false);

        findViewById(R.id.notice_cancel).setOnClickListener(this);
        findViewById(R.id.notice_open).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_open:
                openNotificationSettings();
                finish();
                break;
            case R.id.notice_cancel:
                finish();
                break;
        }
    }

    /**
     * The app's own notification page from Android 8; before that the app details page, where
     * notifications are switched.
     */
    private void openNotificationSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
