/*
 * Connects the shared phone form's six views to their fields and clears them again. Subclass
 * bindings, such as the bind-phone one, call this constructor first and extend unbind. The
 * constructor looks each view up by id and casts it, and unbind can run only once because it drops
 * the target.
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

public class FindPwdBoundPhoneBaseActivity_ViewBinding<T extends FindPwdBoundPhoneBaseActivity> implements Unbinder {
  /**
   * Protected so that subclass bindings can read it; null once unbound.
   */
  protected T target;

  @UiThread
  public FindPwdBoundPhoneBaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the layout lacks the id or the view has a different type, and names the
    // field in the error.
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone_find_pwd, "field 'mEtPhone'", EditText.class);
    target.mEtVericode = Utils.findRequiredViewAsType(source, R.id.et_vericode_find_pwd, "field 'mEtVericode'", EditText.class);
    target.mTvGetVericode = Utils.findRequiredViewAsType(source, R.id.tv_getvericode_find_pwd, "field 'mTvGetVericode'", TextView.class);
    target.mTvUnreceiveVericode = Utils.findRequiredViewAsType(source, R.id.tv_unreceive_vericode_find_pwd, "field 'mTvUnreceiveVericode'", TextView.class);
    target.mTvVerify = Utils.findRequiredViewAsType(source, R.id.tv_verify_find_pwd, "field 'mTvVerify'", TextView.class);
    target.mTvUseEmailFindPwd = Utils.findRequiredViewAsType(source, R.id.tv_use_email_find_find_pwd, "field 'mTvUseEmailFindPwd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a second call; overrides must call this and read target before they do.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtPhone = null;
    target.mEtVericode = null;
    target.mTvGetVericode = null;
    target.mTvUnreceiveVericode = null;
    target.mTvVerify = null;
    target.mTvUseEmailFindPwd = null;

    this.target = null;
  }
}
