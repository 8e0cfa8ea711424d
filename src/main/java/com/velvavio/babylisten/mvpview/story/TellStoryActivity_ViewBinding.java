/*
 * Wires TellStoryActivity's single @BindView field. The constructor finds the RefreshListView by
 * id in source and stores it; unbind sets it back to null and clears target, so a second unbind
 * throws IllegalStateException.
 */
package com.velvavio.babylisten.mvpview.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.RefreshListView;

public class TellStoryActivity_ViewBinding<T extends TellStoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TellStoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshListView = Utils.findRequiredViewAsType(source, R.id.refreshListview, "field 'refreshListView'", RefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshListView = null;

    this.target = null;
  }
}
