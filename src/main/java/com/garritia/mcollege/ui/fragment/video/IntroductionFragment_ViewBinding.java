/*
 * Binds IntroductionFragment's video_webview field to the WebView with that id under the given
 * root; unbind clears it and the target, so a second unbind throws IllegalStateException.
 */
package com.garritia.mcollege.ui.fragment.video;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritia.mcollege.R;

public class IntroductionFragment_ViewBinding<T extends IntroductionFragment> implements Unbinder {
  protected T target;

  public IntroductionFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.video_webview = Utils.findRequiredViewAsType(source, R.id.video_webview, "field 'video_webview'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.video_webview = null;

    this.target = null;
  }
}
