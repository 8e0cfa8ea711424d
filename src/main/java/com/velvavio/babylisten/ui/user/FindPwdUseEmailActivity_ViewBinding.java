/*
 * Looks up the email field and confirm button by id in the given view and assigns them to
 * FindPwdUseEmailActivity's fields. findRequiredViewAsType fails if an id is missing or the view
 * has another type. unbind nulls both fields and the target.
 */
package com.velvavio.babylisten.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class FindPwdUseEmailActivity_ViewBinding<T extends FindPwdUseEmailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FindPwdUseEmailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email_find_pwd, "field 'mEtEmail'", EditText.class);
    target.mTvComfirm = Utils.findRequiredViewAsType(source, R.id.tv_verify_find_pwd, "field 'mTvComfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtEmail = null;
    target.mTvComfirm = null;

    this.target = null;
  }
}
