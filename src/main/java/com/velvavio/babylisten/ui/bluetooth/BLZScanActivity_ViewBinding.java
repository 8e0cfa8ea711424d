/*
 * Binds the six annotated view fields of a BLZScanActivity to views found by id under the given
 * source view, and clears those fields on unbind. findRequiredViewAsType fails if a view is
 * missing or has the wrong type, and its error message names the field.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class BLZScanActivity_ViewBinding<T extends BLZScanActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BLZScanActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivPhone = Utils.findRequiredViewAsType(source, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    target.ivAnim = Utils.findRequiredViewAsType(source, R.id.iv_anim_scanning, "field 'ivAnim'", ImageView.class);
    target.ivRabbit = Utils.findRequiredViewAsType(source, R.id.iv_rabbit, "field 'ivRabbit'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc_scanning, "field 'tvDesc'", TextView.class);
    target.llFail = Utils.findRequiredViewAsType(source, R.id.ll_fail, "field 'llFail'", LinearLayout.class);
    target.ibRetry = Utils.findRequiredViewAsType(source, R.id.ib_retry, "field 'ibRetry'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; because target is nulled at the end, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPhone = null;
    target.ivAnim = null;
    target.ivRabbit = null;
    target.tvDesc = null;
    target.llFail = null;
    target.ibRetry = null;

    this.target = null;
  }
}
