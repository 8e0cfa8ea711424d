/*
 * Binds the activity's tab RadioGroup and NoScrollViewPager fields to views found by id in the
 * source view. unbind nulls both fields and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.velvavio.babylisten.ui.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.NoScrollViewPager;

public class MyDownloadctivity_ViewBinding<T extends MyDownloadctivity> implements Unbinder {
  protected T target;

  @UiThread
  public MyDownloadctivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab_mydownload, "field 'mRgTab'", RadioGroup.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp_mydownload, "field 'mVp'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRgTab = null;
    target.mVp = null;

    this.target = null;
  }
}
