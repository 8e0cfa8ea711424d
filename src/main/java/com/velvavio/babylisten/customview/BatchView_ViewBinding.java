/*
 * Wires BatchView's two annotated fields to the views with the matching ids under a source view,
 * and clears them again on unbind.
 */
package com.velvavio.babylisten.customview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class BatchView_ViewBinding<T extends BatchView> implements Unbinder {
    protected T target;

    @UiThread
    public BatchView_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field if the id is absent or
        // of the wrong type, so a layout mismatch shows up at bind time.
        target.mIvPlayAll = Utils.findRequiredViewAsType(source, R.id.iv_playAll, "field 'mIvPlayAll'", TextView.class);
        target.mIvBatch = Utils.findRequiredViewAsType(source, R.id.iv_batch, "field 'mIvBatch'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvPlayAll = null;
        target.mIvBatch = null;

        this.target = null;
    }
}
