/*
 * Binds the webView view from the layout into AccessActivity's mWebView field, and clears it again
 * on unbind.
 */
package com.velvavio.babylisten.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class AccessActivity_ViewBinding<T extends AccessActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no webView id or the view is not a WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}
