/*
 * Fills the six view fields of a WhineActivity from its layout and clears them again. The
 * constructor looks up each id under the source view, checks the class and assigns it to the
 * target. unbind sets those fields to null and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.velvavio.babylisten.ui.whine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class WhineActivity_ViewBinding<T extends WhineActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WhineActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or wrong view class throws here, at bind time, instead of failing later when
    // the field is used.
    target.gvRelative = Utils.findRequiredViewAsType(source, R.id.gv_whine, "field 'gvRelative'", GridView.class);
    target.rgRole = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rgRole'", RadioGroup.class);
    target.ibWhine = Utils.findRequiredViewAsType(source, R.id.ib_whine, "field 'ibWhine'", ImageButton.class);
    target.tvWhine = Utils.findRequiredViewAsType(source, R.id.tv_whine, "field 'tvWhine'", TextView.class);
    target.rlRecording = Utils.findRequiredViewAsType(source, R.id.rl_recording, "field 'rlRecording'", RelativeLayout.class);
    target.ivRecording = Utils.findRequiredViewAsType(source, R.id.iv_recording, "field 'ivRecording'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gvRelative = null;
    target.rgRole = null;
    target.ibWhine = null;
    target.tvWhine = null;
    target.rlRecording = null;
    target.ivRecording = null;

    // From here on, a later unbind call fails the null check above.
    this.target = null;
  }
}
