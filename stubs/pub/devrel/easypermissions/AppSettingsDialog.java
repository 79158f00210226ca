package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stands in for EasyPermissions' AppSettingsDialog: a dialog explaining that a permission was
 * permanently denied; its positive button opens this app's system settings page with
 * startActivityForResult(requestCode), so the activity learns in onActivityResult that the user
 * came back. The request code defaults to DEFAULT_SETTINGS_REQ_CODE.
 */
public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final String title;
    private final String rationale;
    private final String positiveButton;
    private final String negativeButton;
    private final int requestCode;

    private AppSettingsDialog(Builder builder) {
        this.activity = builder.activity;
        this.title = builder.title;
        this.rationale = builder.rationale;
        this.positiveButton = builder.positiveButton;
        this.negativeButton = builder.negativeButton;
        this.requestCode = builder.requestCode > 0 ? builder.requestCode : DEFAULT_SETTINGS_REQ_CODE;
    }

    public void show() {
        // A title or rationale that was never set stays null here, so the dialog shows no title or
        // no message, while the EasyPermissions class fills an unset rationale and title with its
        // own default strings when the dialog is built.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(rationale);
        DialogInterface.OnClickListener openSettings = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        };
        if (positiveButton != null) {
            dialog.setPositiveButton(positiveButton, openSettings);
        } else {
            dialog.setPositiveButton(android.R.string.ok, openSettings);
        }
        if (negativeButton != null) {
            dialog.setNegativeButton(negativeButton, null);
        } else {
            dialog.setNegativeButton(android.R.string.cancel, null);
        }
        dialog.show();
    }

    /** Builds an AppSettingsDialog shown over the given activity. */
    public static class Builder {
        private final Activity activity;
        private String title;
        private String rationale;
        private String positiveButton;
        private String negativeButton;
        private int requestCode = -1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            this.negativeButton = text;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
