/*
 * Binds nine views of My3Fragment's layout to its fields and releases them later. The constructor
 * finds each view by id in the inflated source and writes it into the target. unbind nulls the
 * same fields, and the stored target marks whether the bindings are still live.
 */
package com.velvavio.babylisten.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.CircleImageView;

public class My3Fragment_ViewBinding<T extends My3Fragment> implements Unbinder {
    protected T target;

    @UiThread
    public My3Fragment_ViewBinding(T target, View source) {
        // Kept so unbind can reach the same fragment; it is non-null exactly while the bindings
        // are live.
        this.target = target;
        // Each lookup fails with an exception quoting the field description if the id is missing
        // from source, so the layout must contain every one of these ids.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_my3_baby_avatar, "field 'ivAvatar'", CircleImageView.class);
        target.tvBabyName = Utils.findRequiredViewAsType(source, R.id.tv_my3_baby_name, "field 'tvBabyName'", TextView.class);
        target.tvBabyAge = Utils.findRequiredViewAsType(source, R.id.tv_my3_baby_age, "field 'tvBabyAge'", TextView.class);
        target.btnConnectStory = Utils.findRequiredViewAsType(source, R.id.ib_my3_connect_story, "field 'btnConnectStory'", Button.class);
        target.tvHistory = Utils.findRequiredViewAsType(source, R.id.tv_my3_history, "field 'tvHistory'", TextView.class);
        target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_my3_download, "field 'tvDownload'", TextView.class);
        target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_my3_like, "field 'tvLike'", TextView.class);
        target.tvSpecial = Utils.findRequiredViewAsType(source, R.id.tv_my3_special, "field 'tvSpecial'", TextView.class);
        target.mLvList = Utils.findRequiredViewAsType(source, R.id.lv_list_mine, "field 'mLvList'", ListView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind, or one after the target was cleared, throws here instead of quietly
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivAvatar = null;
        target.tvBabyName = null;
        target.tvBabyAge = null;
        target.btnConnectStory = null;
        target.tvHistory = null;
        target.tvDownload = null;
        target.tvLike = null;
        target.tvSpecial = null;
        target.mLvList = null;

        // Clearing the reference is what makes the check above reject a repeat call.
        this.target = null;
    }
}
