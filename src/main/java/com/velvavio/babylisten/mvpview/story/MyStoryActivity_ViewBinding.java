/*
 * Binds the refresh list and the empty-state layout into MyStoryActivity and clears them again.
 * Each view is found by id and cast, failing when the layout lacks it.
 */
package com.velvavio.babylisten.mvpview.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.RefreshListView;

public class MyStoryActivity_ViewBinding<T extends MyStoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyStoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.refreshListView = Utils.findRequiredViewAsType(source, R.id.refreshListview, "field 'refreshListView'", RefreshListView.class);
    // The empty-state layout bound here becomes the list's empty view in initListView.
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind clears both fields and the target, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshListView = null;
    target.llEmpty = null;

    this.target = null;
  }
}
