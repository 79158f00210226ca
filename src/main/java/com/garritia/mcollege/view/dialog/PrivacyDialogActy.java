package com.garritia.mcollege.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.R;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.webview.BaseWebView;

/**
 * Privacy consent pop-up, started by MainActivity while AppPreferences.isFirstEnter() is true.
 * "同意" stores the consent so it is not asked again; "不同意" closes the app (this screen and the
 * screens below it in the task), so nothing is used without consent. Back does not dismiss it.
 */
public class PrivacyDialogActy extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_privacy_dialog);
        setFinishOnTouchOutside(false);

        TextView content = (TextView) findViewById(R.id.privacy_content);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(0);
        content.setText(buildAgreementText(content.getText().toString()), TextView.BufferType.SPANNABLE);

        findViewById(R.id.privacy_agree).setOnClickListener(this);
        findViewById(R.id.privacy_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_agree:
                AppPreferences.getInstance().firstEnter();
                finish();
                break;
            case R.id.privacy_disagree:
                finishAffinity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A choice is required.
    }

    /**
     * The first 《…》 title links to the service agreement, the second to the privacy policy. Both
     * open in BaseWebView, from the web root when online and from the bundled assets otherwise.
     */
    private SpannableStringBuilder buildAgreementText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int from = 0;
        for (int i = 0; i < 2; i++) {
            int start = text.indexOf('《', from);
            int end = start < 0 ? -1 : text.indexOf('》', start);
            if (end < 0) {
                break;
            }
            final boolean privacy = i == 1;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(PrivacyDialogActy.this, BaseWebView.class);
                    if (privacy) {
                        intent.putExtra("url", NetworkUtils.isConnected()
                                ? ApiUrls.getWebRoot() + "wx/static/mmxyPrivacyPolicy.html"
                                : "file:///android_asset/privacypolicy.html");
                    } else {
                        intent.putExtra("url", NetworkUtils.isConnected()
                                ? ApiUrls.getWebRoot() + "wx/static/mmxyServiceAgree.html"
                                : "file:///android_asset/serviceagree.html");
                    }
                    startActivity(intent);
                }
            }, start, end + 1, 0);
            from = end + 1;
        }
        return builder;
    }
}
