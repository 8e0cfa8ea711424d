/*
 * Binds the fragment's @BindView fields: the constructor looks up each id in source and assigns
 * the view to target, failing when a view is missing or has the wrong type. unbind nulls those
 * fields and drops target, so it can run only once.
 */
package com.velvavio.babylisten.ui.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.BatchView;

public class MyDownloadFragment_ViewBinding<T extends MyDownloadFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyDownloadFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mBatchView = Utils.findRequiredViewAsType(source, R.id.batch_view, "field 'mBatchView'", BatchView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_like, "field 'lv'", ListView.class);
    target.llEmpty = Utils.findRequiredView(source, R.id.container_empty, "field 'llEmpty'");
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBatchView = null;
    target.lv = null;
    target.llEmpty = null;
    target.tvDesc = null;

    this.target = null;
  }
}
