/*
 * Finds the nine registration views by id, assigns them to PhoneReqisterActivity's fields, and
 * fails if any id is missing or has the wrong type. unbind nulls every field and then the target.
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

public class PhoneReqisterActivity_ViewBinding<T extends PhoneReqisterActivity> implements Unbinder {
  /**
   * Kept until unbind. A null value marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public PhoneReqisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone_phone_register, "field 'mEtPhone'", EditText.class);
    target.mEtVericode = Utils.findRequiredViewAsType(source, R.id.et_vericode_phone_register, "field 'mEtVericode'", EditText.class);
    target.mTvGetVericode = Utils.findRequiredViewAsType(source, R.id.tv_getvericode_phone_register, "field 'mTvGetVericode'", TextView.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_phone_register, "field 'mEtPwd'", EditText.class);
    target.mEtEnsurePwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_ensure_phone_register, "field 'mEtEnsurePwd'", EditText.class);
    target.mTvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register_phone_register, "field 'mTvRegister'", TextView.class);
    target.mTvUnreceive = Utils.findRequiredViewAsType(source, R.id.tv_unreceive_vericode_phone_register, "field 'mTvUnreceive'", TextView.class);
    target.mLLLogin = Utils.findRequiredViewAsType(source, R.id.ll_login_phone_register, "field 'mLLLogin'", LinearLayout.class);
    target.mTvEmailRegister = Utils.findRequiredViewAsType(source, R.id.tv_use_email_phone_register, "field 'mTvEmailRegister'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The views are released so the activity no longer references them after unbinding.
    target.mEtPhone = null;
    target.mEtVericode = null;
    target.mTvGetVericode = null;
    target.mEtPwd = null;
    target.mEtEnsurePwd = null;
    target.mTvRegister = null;
    target.mTvUnreceive = null;
    target.mLLLogin = null;
    target.mTvEmailRegister = null;

    this.target = null;
  }
}
