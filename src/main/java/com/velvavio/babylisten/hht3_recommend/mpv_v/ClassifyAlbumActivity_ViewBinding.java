/*
 * Connects ClassifyAlbumActivity's radio group, view pager and both radio buttons to their views
 * in the given layout, and clears all four fields on unbind.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class ClassifyAlbumActivity_ViewBinding<T extends ClassifyAlbumActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ClassifyAlbumActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at once if its id is missing or the view has another type, so all four
        // fields are set once the constructor returns.
        target.rgClassify = Utils.findRequiredViewAsType(source, R.id.rg_classify, "field 'rgClassify'", RadioGroup.class);
        target.vpClassify = Utils.findRequiredViewAsType(source, R.id.vp_classify, "field 'vpClassify'", ViewPager.class);
        target.rbNew = Utils.findRequiredViewAsType(source, R.id.rb_new_classify, "field 'rbNew'", RadioButton.class);
        target.rbHot = Utils.findRequiredViewAsType(source, R.id.rb_hot_classify, "field 'rbHot'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rgClassify = null;
        target.vpClassify = null;
        target.rbNew = null;
        target.rbHot = null;

        this.target = null;
    }
}
