package com.garritia.mcollege.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garritia.mcollege.R;

/**
 * Web notice pop-up: shows the page of the "url" extra (the notice page AppPreferences.getBulletin(),
 * passed by MainActivity) and closes on the close icon or "我知道了". Without a url it closes at once.
 */
public class WebViewDialogActy extends Activity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.acty_webview_dialog);
        setFinishOnTouchOutside(false);

        webView = (WebView) findViewById(R.id.web_dialog_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside the pop-up rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        findViewById(R.id.web_dialog_close).setOnClickListener(this);
        findViewById(R.id.web_dialog_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_dialog_close:
            case R.id.web_dialog_ok:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
