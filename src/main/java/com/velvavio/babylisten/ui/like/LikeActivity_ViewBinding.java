/*
 * Connects the three views of LikeActivity to their layout ids and clears them again. The
 * constructor looks up each view by id in the given root and stores it in the activity's matching
 * field. A lookup that finds no view or a view of the wrong class throws. unbind nulls those
 * fields and forgets the target, so a second unbind throws.
 */
package com.velvavio.babylisten.ui.like;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.BatchView;

public class LikeActivity_ViewBinding<T extends LikeActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings are already
   * cleared.
   */
  protected T target;

  @UiThread
  public LikeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each id must exist in the inflated layout with the given class, or the required lookup fails
    // with the quoted field name in its message.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_tab_search_detail, "field 'radioGroup'", RadioGroup.class);
    target.batchView = Utils.findRequiredViewAsType(source, R.id.batch_view, "field 'batchView'", BatchView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_like, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind on the same instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.radioGroup = null;
    target.batchView = null;
    target.viewPager = null;

    // Dropping the target marks this binding as used, so any later unbind reaches the throw above.
    this.target = null;
  }
}
