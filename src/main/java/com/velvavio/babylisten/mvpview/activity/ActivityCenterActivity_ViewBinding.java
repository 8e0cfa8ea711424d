/*
 * Binds the refresh list view into ActivityCenterActivity and clears that binding again. The
 * constructor looks up the required view by id and casts it, failing if the layout lacks it.
 * unbind nulls the field and the target, so a second unbind throws.
 */
package com.velvavio.babylisten.mvpview.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.RefreshListView;

public class ActivityCenterActivity_ViewBinding<T extends ActivityCenterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityCenterActivity_ViewBinding(T target, View source) {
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
