/*
 * Connects Album3Activity's refreshListView field to the lv_classify_album view in the given
 * layout, and clears it again on unbind.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.RefreshListView;

public class Album3Activity_ViewBinding<T extends Album3Activity> implements Unbinder {
    protected T target;

    @UiThread
    public Album3Activity_ViewBinding(T target, View source) {
        this.target = target;

        // Fails at once if the id is missing or the view is not a RefreshListView.
        target.refreshListView = Utils.findRequiredViewAsType(source, R.id.lv_classify_album, "field 'refreshListView'", RefreshListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works only once; after target is cleared, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.refreshListView = null;

        this.target = null;
    }
}
