/*
 * Wires SearchCallbackActivity's header, text field and send button to their views. Each is looked
 * up by id in the root view and cast to its field type, failing with the quoted field name if it
 * is missing. unbind sets the fields and the target to null, and a second call throws
 * IllegalStateException.
 */
package com.velvavio.babylisten.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.HeaderView;

public class SearchCallbackActivity_ViewBinding<T extends SearchCallbackActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchCallbackActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_view_search_callback, "field 'headerView'", HeaderView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content_search_callback, "field 'etContent'", EditText.class);
    target.ibSend = Utils.findRequiredViewAsType(source, R.id.ib_send_search_callback, "field 'ibSend'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerView = null;
    target.etContent = null;
    target.ibSend = null;

    this.target = null;
  }
}
