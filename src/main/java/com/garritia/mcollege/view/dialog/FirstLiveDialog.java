/*
 * Wraps a plain Dialog that must be answered with a button, because the back key and outside
 * touches do not close it. OK calls OkListener.onOkClick and leaves the dialog open; cancel
 * dismisses it. The body text comes from a string resource, and part of it is made clickable to
 * open an agreement page in BaseWebView, using the bundled asset page when offline.
 */
package com.garritia.mcollege.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.settings.AppConstants;
import com.garritia.mcollege.ui.activity.webview.BaseWebView;

import java.util.ArrayList;
import java.util.List;

public class FirstLiveDialog {
    Dialog dialog = null;

    private TextView okView;
    private TextView cancelView;
    private TextView privacyView;
    /**
     * Set through setListener; the OK click handler calls it directly.
     */
    OkListener  listener;

    public FirstLiveDialog(Context context){

        createDialog(context);
    }


    public void setListener(OkListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }


    private void createDialog(Context context) {

        dialog = new Dialog(context, R.style.download_dialog);
        dialog.setContentView(R.layout.first_live_dialog);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        okView = (TextView) dialog.findViewById(R.id.ok);
        cancelView = (TextView) dialog.findViewById(R.id.cancel);
        privacyView = (TextView) dialog.findViewById(R.id.privacy_text);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOkClick();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });


        // Runs after privacyView has been found, since it writes into that view.
        bindPrivacyText(context);

    }

    private void bindPrivacyText(Context context) {
        String privacyText = context.getResources().getString(R.string.first_live_text);
        // Without LinkMovementMethod, the TextView does not pass touches to ClickableSpan, so the
        // link would not react. A highlight color of 0 removes the tint on tap.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyView.setHighlightColor(0);
        privacyView.setText(buildPrivacySpan(privacyText, context), TextView.BufferType.SPANNABLE);

    }

    public void dismissDialog(){
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * The clickable span covers the characters from length-40 up to, but not including, length-28,
     * which is twelve characters counted from the end; for a 100-character text that is indices 60
     * to 71. The text must have at least 40 characters, or substring throws
     * StringIndexOutOfBoundsException.
     */
    private SpannableStringBuilder buildPrivacySpan(String privacy, final Context context) {
        SpannableStringBuilder privacySpannableStringBuilder = new SpannableStringBuilder();
        privacySpannableStringBuilder.append(privacy);

        List<String> clickablePart = new ArrayList<>();
        clickablePart.add(privacy);
        clickablePart.add(privacy.substring(privacy.length() - 40, privacy.length() - 28));

        if (clickablePart.size() > 0) {

            privacySpannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, BaseWebView.class);
                    // When NetworkUtils.isConnected() returns false, the page bundled in assets is opened;
                    // otherwise AppConstants.liveAgreeUrl is opened.
                    if (!NetworkUtils.isConnected()) {
                        intent.putExtra("url", "file:///android_asset/liveAgree.html");
                    } else {
                        intent.putExtra("url", AppConstants.liveAgreeUrl);
                    }
                    context.startActivity(intent);
                }

                // Colors the link with dialog_btntext_color and removes the default underline.
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.dialog_btntext_color));
                    ds.setUnderlineText(false);
                }
            }, privacy.length() - 40 , privacy.length() - 28, 0);
        }

        return privacySpannableStringBuilder;
    }


    public interface OkListener {
        void onOkClick();
    }


}
