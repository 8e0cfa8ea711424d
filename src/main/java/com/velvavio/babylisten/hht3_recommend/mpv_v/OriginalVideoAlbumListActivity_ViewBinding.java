/*
 * Connects OriginalVideoAlbumListActivity's gvVideoList and refreshLayout fields to the
 * gv_original_video_list and refresh_view views inside the given source view, and clears both
 * again on unbind.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.baseui.xrefresh.PullToRefreshLayout;

public class OriginalVideoAlbumListActivity_ViewBinding<T extends OriginalVideoAlbumListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OriginalVideoAlbumListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup casts to the field's type, and the quoted field text names the field in the
    // error if its view is missing.
    target.gvVideoList = Utils.findRequiredViewAsType(source, R.id.gv_original_video_list, "field 'gvVideoList'", GridView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshLayout'", PullToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once, because it sets target to null and a second call then throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gvVideoList = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
