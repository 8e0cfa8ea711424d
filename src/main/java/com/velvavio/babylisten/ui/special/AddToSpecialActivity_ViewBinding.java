/*
 * Binds the album list view into an AddToSpecialActivity, and clears it again on unbind, following
 * Butter Knife's Unbinder contract.
 */
package com.velvavio.babylisten.ui.special;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class AddToSpecialActivity_ViewBinding<T extends AddToSpecialActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AddToSpecialActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails naming the field if no ListView with that id exists under source.
    target.mLv = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat unbind throws, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLv = null;

    this.target = null;
  }
}
