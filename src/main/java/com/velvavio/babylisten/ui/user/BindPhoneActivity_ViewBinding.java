/*
 * Binds the two tip views of the bind-phone screen on top of the form views bound by the parent
 * binding, and clears them again on unbind.
 */
package com.velvavio.babylisten.ui.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class BindPhoneActivity_ViewBinding<T extends BindPhoneActivity> extends FindPwdBoundPhoneBaseActivity_ViewBinding<T> {
  @UiThread
  public BindPhoneActivity_ViewBinding(T target, View source) {
    // The parent constructor binds the shared form views first.
    super(target, source);

    target.mIVTips = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'mIVTips'", ImageView.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTips'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind, because the parent's unbind sets this.target to null.
    T target = this.target;

    super.unbind();

    target.mIVTips = null;
    target.mTvTips = null;
  }
}
