/*
 * Looks up the six views of the batch layout by id, stores them in the matching fields of a
 * BaseBatchActivity, and clears them again on unbind. The constructor fails in
 * findRequiredViewAsType when a view is missing or of another class. A second unbind throws
 * because the target was already dropped.
 */
package com.velvavio.babylisten.ui.batch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class BaseBatchActivity_ViewBinding<T extends BaseBatchActivity> implements Unbinder {
    /**
     * Set by the constructor and kept until unbind sets it to null.
     */
    protected T target;


    @UiThread
    public BaseBatchActivity_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup passes a field description that appears in the error if the view is absent
        // or has the wrong class.
        target.cbCheckAll = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cbCheckAll'", CheckBox.class);
        target.tvCheckNumber = Utils.findRequiredViewAsType(source, R.id.tv_check_number, "field 'tvCheckNumber'", TextView.class);
        target.lvDownloadSpecial = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lvDownloadSpecial'", ListView.class);
        target.ibDownload = Utils.findRequiredViewAsType(source, R.id.ib_download, "field 'ibDownload'", ImageButton.class);
        target.ibDelete = Utils.findRequiredViewAsType(source, R.id.ib_delete, "field 'ibDelete'", ImageButton.class);
        target.ibAddTo = Utils.findRequiredViewAsType(source, R.id.ib_addto, "field 'ibAddTo'", ImageButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Checked first, so fields are never cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cbCheckAll = null;
        target.tvCheckNumber = null;
        target.lvDownloadSpecial = null;
        target.ibDownload = null;
        target.ibDelete = null;
        target.ibAddTo = null;

        this.target = null;
    }

}
