/*
 * Connects the views of a RecordStudioActivity layout to that activity's fields, and later clears
 * them. The constructor looks up each view by id under the source view, checks its class and
 * stores it in the matching field of the target. unbind sets the same nine fields back to null and
 * drops the target, so each binding can be unbound once.
 */
package com.velvavio.babylisten.ui.whine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class RecordStudioActivity_ViewBinding<T extends RecordStudioActivity> implements Unbinder {
  /**
   * Holds the activity until unbind; null means the bindings are already cleared.
   */
  protected T target;

  @UiThread
  public RecordStudioActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has a different
    // class, and the quoted field name appears in that error. A layout change that removes or
    // retypes one of these views therefore fails at bind time rather than later.
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lvList'", ListView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llEmpty'", LinearLayout.class);
    target.tvCurrenttime = Utils.findRequiredViewAsType(source, R.id.tv_currenttime, "field 'tvCurrenttime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_durationtime, "field 'tvDuration'", TextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
    target.ibRecord = Utils.findRequiredViewAsType(source, R.id.ib_record, "field 'ibRecord'", ImageButton.class);
    target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'tvRecord'", TextView.class);
    target.rlRecording = Utils.findRequiredViewAsType(source, R.id.rl_recording, "field 'rlRecording'", RelativeLayout.class);
    target.ivRecording = Utils.findRequiredViewAsType(source, R.id.iv_recording, "field 'ivRecording'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null, because the first call clears it at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvList = null;
    target.llEmpty = null;
    target.tvCurrenttime = null;
    target.tvDuration = null;
    target.pbProgress = null;
    target.ibRecord = null;
    target.tvRecord = null;
    target.rlRecording = null;
    target.ivRecording = null;

    this.target = null;
  }
}
