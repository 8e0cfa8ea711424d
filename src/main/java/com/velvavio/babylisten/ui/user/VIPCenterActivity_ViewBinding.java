/*
 * Binds the VIP center screen's views to the Activity's fields. The constructor looks up each
 * required view by id in the source View and casts it to the field's type, and unbind sets the
 * same fields back to null. The constructor must run before the Activity uses these fields. unbind
 * works only once; a second call throws IllegalStateException because target is already cleared.
 */
package com.velvavio.babylisten.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.CircleImageView;

public class VIPCenterActivity_ViewBinding<T extends VIPCenterActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are gone.
   */
  protected T target;

  @UiThread
  public VIPCenterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup names its field in the message, so a missing view or a wrong type in the layout
    // fails with that name, e.g. 'mIvAvatar' for R.id.iv_avatar.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", CircleImageView.class);
    target.mLLChangeAvatar = Utils.findRequiredViewAsType(source, R.id.ll_change_avatar, "field 'mLLChangeAvatar'", LinearLayout.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mLLNickname = Utils.findRequiredViewAsType(source, R.id.ll_nickname, "field 'mLLNickname'", LinearLayout.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mLLPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mLLPhone'", LinearLayout.class);
    target.mTvWeixin = Utils.findRequiredViewAsType(source, R.id.tv_weixin, "field 'mTvWeixin'", TextView.class);
    target.mLLWeixin = Utils.findRequiredViewAsType(source, R.id.ll_weixin, "field 'mLLWeixin'", LinearLayout.class);
    target.mRgSex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'mRgSex'", RadioGroup.class);
    target.mLLSex = Utils.findRequiredViewAsType(source, R.id.ll_sex, "field 'mLLSex'", LinearLayout.class);
    target.mTvBirth = Utils.findRequiredViewAsType(source, R.id.tv_birth, "field 'mTvBirth'", TextView.class);
    target.mLLBirth = Utils.findRequiredViewAsType(source, R.id.ll_birth, "field 'mLLBirth'", LinearLayout.class);
    target.mTvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'mTvRegion'", TextView.class);
    target.mLLRegion = Utils.findRequiredViewAsType(source, R.id.ll_region, "field 'mLLRegion'", LinearLayout.class);
    target.mIbLogout = Utils.findRequiredViewAsType(source, R.id.ib_logout, "field 'mIbLogout'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvAvatar = null;
    target.mLLChangeAvatar = null;
    target.mTvNickname = null;
    target.mLLNickname = null;
    target.mTvPhone = null;
    target.mLLPhone = null;
    target.mTvWeixin = null;
    target.mLLWeixin = null;
    target.mRgSex = null;
    target.mLLSex = null;
    target.mTvBirth = null;
    target.mLLBirth = null;
    target.mTvRegion = null;
    target.mLLRegion = null;
    target.mIbLogout = null;

    // Cleared last, so a later unbind fails the null check above.
    this.target = null;
  }
}
