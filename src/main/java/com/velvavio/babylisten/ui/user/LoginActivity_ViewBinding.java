/*
 * Looks up the seven login-screen views by id and assigns them to LoginActivity's fields.
 * findRequiredViewAsType fails when an id is missing or the view has the wrong type, so the layout
 * must contain every id. unbind nulls all seven fields and then the target, after which the
 * activity's view fields can no longer be used.
 */
package com.velvavio.babylisten.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Kept until unbind. A null value marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_username_login, "field 'mEtUsername'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd_login, "field 'mEtPwd'", EditText.class);
    target.mTvForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_forget_pwd_login, "field 'mTvForgetPwd'", TextView.class);
    target.mIbLogin = Utils.findRequiredViewAsType(source, R.id.ib_login_login, "field 'mIbLogin'", ImageButton.class);
    target.mIbRegister = Utils.findRequiredViewAsType(source, R.id.ib_register_login, "field 'mIbRegister'", ImageButton.class);
    target.mIbWeixin = Utils.findRequiredViewAsType(source, R.id.ib_weixin_login, "field 'mIbWeixin'", ImageButton.class);
    target.mIbYoule = Utils.findRequiredViewAsType(source, R.id.ib_youle_login, "field 'mIbYoule'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each bound field is reset so the activity stops holding the views.
    target.mEtUsername = null;
    target.mEtPwd = null;
    target.mTvForgetPwd = null;
    target.mIbLogin = null;
    target.mIbRegister = null;
    target.mIbWeixin = null;
    target.mIbYoule = null;

    this.target = null;
  }
}
