/*
 * Fills the activity's four view fields by finding each required view in source by id and casting
 * it to its declared type. unbind sets those fields and the stored target back to null, so views
 * are released once the screen is gone.
 */
package com.velvavio.babylisten.ui.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class DownloadListAddActivity_ViewBinding<T extends DownloadListAddActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DownloadListAddActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the field in its message, when the id is absent or the
    // view has another type.
    target.cbCheckAll = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cbCheckAll'", CheckBox.class);
    target.tvCheckNumber = Utils.findRequiredViewAsType(source, R.id.tv_check_number, "field 'tvCheckNumber'", TextView.class);
    target.lvDownloadSpecial = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lvDownloadSpecial'", ListView.class);
    target.ibDownload = Utils.findRequiredViewAsType(source, R.id.ib_download_download_special, "field 'ibDownload'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, after target was cleared, throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cbCheckAll = null;
    target.tvCheckNumber = null;
    target.lvDownloadSpecial = null;
    target.ibDownload = null;

    // Clearing target marks the binding as used, which the check above relies on.
    this.target = null;
  }
}
