/*
 * Assigns the activity's web view and progress bar fields from views found by id in the source
 * view; the lookup fails if either view is missing or has the wrong type. unbind sets both fields
 * and the stored target to null. A second unbind throws IllegalStateException, so it can run only
 * once per binding.
 */
package com.velvavio.babylisten.ui.classify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class MiguReadActivity_ViewBinding<T extends MiguReadActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MiguReadActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.pb = null;

    this.target = null;
  }
}
