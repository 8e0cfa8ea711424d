/*
 * Binds the history activity's tab RadioGroup, BatchView and ViewPager fields to views found by id
 * in the source view. findRequiredViewAsType fails if a view is missing or has the wrong type.
 * unbind clears the three fields and the target, and a second call throws IllegalStateException.
 */
package com.velvavio.babylisten.ui.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.BatchView;

public class HistoryActivity_ViewBinding<T extends HistoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab_mydownload, "field 'mRgTab'", RadioGroup.class);
    target.batchView = Utils.findRequiredViewAsType(source, R.id.batch_view, "field 'batchView'", BatchView.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp_mydownload, "field 'mVp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRgTab = null;
    target.batchView = null;
    target.mVp = null;

    this.target = null;
  }
}
