/*
 * Wires the four view fields of a ResetPwdActivity to the views found by id under the given root
 * view, and clears them again on unbind.
 */
package com.velvavio.babylisten.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class ResetPwdActivity_ViewBinding<T extends ResetPwdActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ResetPwdActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated type; the quoted
    // field name is used in that error message.
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_reset_pwd, "field 'mEtPwd'", EditText.class);
    target.mEtEnsuerPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_ensure_reset_pwd, "field 'mEtEnsuerPwd'", EditText.class);
    target.mCbBox = Utils.findRequiredViewAsType(source, R.id.cb_toggle_pwd_reset_pwd, "field 'mCbBox'", CheckBox.class);
    target.mTvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure_reset_pwd, "field 'mTvSure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently, because the first call sets target to
    // null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtPwd = null;
    target.mEtEnsuerPwd = null;
    target.mCbBox = null;
    target.mTvSure = null;

    this.target = null;
  }
}
