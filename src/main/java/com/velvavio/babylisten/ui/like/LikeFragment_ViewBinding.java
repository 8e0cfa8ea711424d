/*
 * Connects the four views of LikeFragment to their layout ids and clears them again. The
 * constructor looks up each view by id in the given root and stores it in the fragment's field.
 * The empty container is taken as a plain View, and the others are checked against their stated
 * classes. unbind nulls the four fields and forgets the target, so a second unbind throws.
 */
package com.velvavio.babylisten.ui.like;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class LikeFragment_ViewBinding<T extends LikeFragment> implements Unbinder {
  /**
   * Holds the fragment between binding and unbind; null means the bindings have been cleared.
   */
  protected T target;

  @UiThread
  public LikeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mLv = Utils.findRequiredViewAsType(source, R.id.lv_like, "field 'mLv'", ListView.class);
    // No class check here, because the field is declared as a plain View.
    target.mLlEmpty = Utils.findRequiredView(source, R.id.container_empty, "field 'mLlEmpty'");
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mIbTellme = Utils.findRequiredViewAsType(source, R.id.ib_tell_me, "field 'mIbTellme'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same instance is refused with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLv = null;
    target.mLlEmpty = null;
    target.mTvDesc = null;
    target.mIbTellme = null;

    // Clearing the target makes any further unbind hit the guard above.
    this.target = null;
  }
}
