/*
 * Connects ClassifyPropertyDetailActivity to its two views. The constructor finds the tab strip
 * and the pager by id under source and stores them in the activity's fields, and unbind clears
 * those fields again.
 */
package com.velvavio.babylisten.ui.classify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class ClassifyPropertyDetailActivity_ViewBinding<T extends ClassifyPropertyDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ClassifyPropertyDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview_classify_property_detail, "field 'recyclerView'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_classify_property_detail, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.viewPager = null;

    this.target = null;
  }
}
