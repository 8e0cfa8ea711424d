/*
 * Binds the fragment's ListView, empty-state container and description TextView by id in the
 * source view. The container is found as a plain View with findRequiredView, so any view type is
 * accepted. unbind nulls the three fields and the target, and a second call throws
 * IllegalStateException.
 */
package com.velvavio.babylisten.ui.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class HistoryFragment_ViewBinding<T extends HistoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_like, "field 'lv'", ListView.class);
    target.llEmpty = Utils.findRequiredView(source, R.id.container_empty, "field 'llEmpty'");
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv = null;
    target.llEmpty = null;
    target.tvDesc = null;

    this.target = null;
  }
}
