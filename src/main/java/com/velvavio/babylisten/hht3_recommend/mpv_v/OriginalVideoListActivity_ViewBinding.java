/*
 * Binds and clears the activity's refresh list view: the constructor looks up lv_classify_album in
 * the source view and assigns it to refreshListView, and unbind nulls that field and the target.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.RefreshListView;

public class OriginalVideoListActivity_ViewBinding<T extends OriginalVideoListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public OriginalVideoListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.refreshListView = Utils.findRequiredViewAsType(source, R.id.lv_classify_album, "field 'refreshListView'", RefreshListView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshListView = null;

        this.target = null;
    }
}
