/*
 * Connects FMHotPodcastDetailActivity's refreshListView field to the lv_classify_album view inside
 * the given source view, and clears it again on unbind.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.RefreshListView;

public class FMHotPodcastDetailActivity_ViewBinding<T extends FMHotPodcastDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FMHotPodcastDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up and casts the view; the quoted field text names the field in
    // its error if the view is missing.
    target.refreshListView = Utils.findRequiredViewAsType(source, R.id.lv_classify_album, "field 'refreshListView'", RefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once, because it sets target to null and a second call then throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshListView = null;

    this.target = null;
  }
}
