/*
 * Connects the registration screen's fields to the views in its inflated layout and disconnects
 * them again. The constructor looks up each view by id and casts it to the field's type. unbind
 * nulls the same fields and drops the target, so a binding can be unbound only once.
 */
package com.velvavio.babylisten.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class EmailRegisterActivity_ViewBinding<T extends EmailRegisterActivity> implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public EmailRegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has a different type; the
    // quoted field name goes into that error message.
    target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_username_email_register, "field 'mEtUsername'", EditText.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email_email_register, "field 'mEtEmail'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_email_register, "field 'mEtPwd'", EditText.class);
    target.mEtEnsurePwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_ensure_email_register, "field 'mEtEnsurePwd'", EditText.class);
    target.mTvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register_email_register, "field 'mTvRegister'", TextView.class);
    target.mTvPhoneRegister = Utils.findRequiredViewAsType(source, R.id.tv_use_phone_email_register, "field 'mTvPhoneRegister'", TextView.class);
    target.mLlLogin = Utils.findRequiredViewAsType(source, R.id.ll_login_email_register, "field 'mLlLogin'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtUsername = null;
    target.mEtEmail = null;
    target.mEtPwd = null;
    target.mEtEnsurePwd = null;
    target.mTvRegister = null;
    target.mTvPhoneRegister = null;
    target.mLlLogin = null;

    this.target = null;
  }
}
