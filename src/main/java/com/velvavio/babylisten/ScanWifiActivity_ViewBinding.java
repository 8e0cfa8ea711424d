/*
 * Fills ScanWifiActivity's listView from the given view by id, failing if that view is missing or
 * of the wrong type, and clears it again in unbind.
 */
package com.velvavio.babylisten;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

public class ScanWifiActivity_ViewBinding<T extends ScanWifiActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ScanWifiActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    this.target = null;
  }
}
