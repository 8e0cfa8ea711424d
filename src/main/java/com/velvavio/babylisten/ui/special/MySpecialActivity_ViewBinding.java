/*
 * ButterKnife binding for MySpecialActivity: the constructor looks up the create icon, list and
 * empty-text views by id in source and assigns them to the activity's non-private fields. unbind
 * sets those fields and target to null.
 */
package com.velvavio.babylisten.ui.special;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class MySpecialActivity_ViewBinding<T extends MySpecialActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MySpecialActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvCreate = Utils.findRequiredViewAsType(source, R.id.iv_create_myspecial, "field 'mIvCreate'", ImageView.class);
    target.mLvList = Utils.findRequiredViewAsType(source, R.id.lv_list_myspecial, "field 'mLvList'", ListView.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_myspecial, "field 'mTvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvCreate = null;
    target.mLvList = null;
    target.mTvEmpty = null;

    this.target = null;
  }
}
