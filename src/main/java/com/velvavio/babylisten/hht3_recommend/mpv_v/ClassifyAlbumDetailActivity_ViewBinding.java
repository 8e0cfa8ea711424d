/*
 * Connects the four annotated view fields of ClassifyAlbumDetailActivity to views found under the
 * given root, and fails with a message naming the field if a required view is missing or has the
 * wrong type. unbind nulls those fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class ClassifyAlbumDetailActivity_ViewBinding<T extends ClassifyAlbumDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ClassifyAlbumDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup checks both presence and type, so a layout change to any of these ids surfaces
    // as soon as the activity binds.
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_recomspecial, "field 'listView'", RecyclerView.class);
    target.svBriefContainer = Utils.findRequiredViewAsType(source, R.id.sv_container_brief_introducation, "field 'svBriefContainer'", NestedScrollView.class);
    target.tvBriefContent = Utils.findRequiredViewAsType(source, R.id.tv_brief_content, "field 'tvBriefContent'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.svBriefContainer = null;
    target.tvBriefContent = null;
    target.swipeRefreshLayout = null;

    this.target = null;
  }
}
