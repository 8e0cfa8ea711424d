/*
 * Binds the six views of the save-recording screen onto TellStorySaveActivity fields and later
 * clears them. The constructor looks up each required view by id and throws if one is absent or of
 * the wrong type. unbind() nulls those fields and its own target, so a second unbind() throws.
 */
package com.velvavio.babylisten.mvpview.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class TellStorySaveActivity_ViewBinding<T extends TellStorySaveActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TellStorySaveActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ibRecordPlay = Utils.findRequiredViewAsType(source, R.id.ib_record_play, "field 'ibRecordPlay'", ImageButton.class);
    // The same seekbar_progress id that the recording screen holds as a ProgressBar is typed as
    // SeekBar here, which allows the drag listener in the activity.
    target.sb_recording = Utils.findRequiredViewAsType(source, R.id.seekbar_progress, "field 'sb_recording'", SeekBar.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_currenttime, "field 'tvCurrentTime'", TextView.class);
    target.tvDurationTime = Utils.findRequiredViewAsType(source, R.id.tv_durationtime, "field 'tvDurationTime'", TextView.class);
    target.etRename = Utils.findRequiredViewAsType(source, R.id.et_rename, "field 'etRename'", EditText.class);
    target.buttonSave = Utils.findRequiredViewAsType(source, R.id.button_save, "field 'buttonSave'", Button.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibRecordPlay = null;
    target.sb_recording = null;
    target.tvCurrentTime = null;
    target.tvDurationTime = null;
    target.etRename = null;
    target.buttonSave = null;

    // Dropping the target is what lets the null check above detect a repeated unbind.
    this.target = null;
  }
}
