/*
 * Shows the app's version name and opens the service agreement, privacy policy and business
 * licence in BaseWebView, passing the address in the "url" extra. The layout is set in initView,
 * the version text is filled in initListener, and the click handlers are attached in loadData. The
 * agreement and privacy links choose between a page under ApiUrls.getWebRoot() and a copy bundled
 * in the assets, based on connectivity at the moment of the tap. The licence always uses
 * AppConstants.licenseUrl.
 */
package com.garritia.mcollege.ui.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.AppUtils;
import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.settings.AppConstants;
import com.garritia.mcollege.ui.activity.webview.BaseWebView;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.serviceagree_text)
    TextView serviceagree_text;
    @BindView(R.id.privacypolicy_text)
    TextView privacypolicy_text;
    @BindView(R.id.business_license_text)
    TextView business_license_text;

    @Override
    public void initView() {
        setContentView(R.layout.acty_about);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.about_text, 0);
        // The version name from AppUtils is appended to a fixed label, so a version name of 1.2.0
        // shows as that label followed by 1.2.0.
        String versionName = "版本号：" + AppUtils.getAppVersionName();
        version.setText(versionName);
    }

    @Override
    public void loadData() {
        // The three links are wired here and nowhere else, so taps on them do nothing until
        // loadData has run.
        bindListeners();
    }

    private void bindListeners() {
        serviceagree_text.setOnClickListener(this);
        privacypolicy_text.setOnClickListener(this);
        business_license_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so any click handling in BaseActivity still happens. The
        // switch below reacts only to the three document links and ignores any other id.
        super.onClick(v);
        String url;
        Intent intent;
        switch (v.getId()) {
            case R.id.serviceagree_text:
                // When NetworkUtils.isConnected() is true the hosted page opens; otherwise the copy bundled
                // in the app's assets opens. Both go to the same viewer.
                if (NetworkUtils.isConnected()) {
                    url = ApiUrls.getWebRoot() + "wx/static/mmxyServiceAgree.html";
                } else {
                    url = "file:///android_asset/serviceagree.html";
                }
                intent = new Intent(AboutActivity.this, BaseWebView.class);
                // The address is passed under the "url" key, which is the same in all three
                // branches, so a rename has to change every branch.
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.privacypolicy_text:
                // This link makes the same choice as the agreement: the hosted page when
                // NetworkUtils.isConnected() is true, otherwise the file under android_asset.
                if (NetworkUtils.isConnected()) {
                    url = ApiUrls.getWebRoot() + "wx/static/mmxyPrivacyPolicy.html";
                } else {
                    url = "file:///android_asset/privacypolicy.html";
                }
                intent = new Intent(AboutActivity.this, BaseWebView.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.business_license_text:
                // This link has no asset fallback, so AppConstants.licenseUrl is passed whatever
                // NetworkUtils.isConnected() returns.
                url = AppConstants.licenseUrl;
                intent = new Intent(AboutActivity.this, BaseWebView.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }
}
