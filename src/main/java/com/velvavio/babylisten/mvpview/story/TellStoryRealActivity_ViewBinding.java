/*
 * Binds the views of the story recording screen onto the fields of a TellStoryRealActivity and
 * clears them again. The constructor looks up each required view in the source view by its
 * resource id and casts it to the field's type, and ButterKnife's helper throws if a view is
 * absent or of the wrong type. unbind() nulls the same thirteen fields and then its own target
 * reference. That makes a binding single-use: a second unbind() fails instead of silently doing
 * nothing.
 */
package com.velvavio.babylisten.mvpview.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

/**
 * Generic over the activity type so that a subclass of TellStoryRealActivity can reuse these
 * bindings for its inherited fields.
 */
public class TellStoryRealActivity_ViewBinding<T extends TellStoryRealActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TellStoryRealActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover_pic, "field 'ivCover'", ImageView.class);
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLrc = Utils.findRequiredViewAsType(source, R.id.tv_lrc, "field 'tvLrc'", TextView.class);
    // The view with the seekbar_progress id is held only as a ProgressBar here, so this screen
    // uses no seek-bar behaviour through this field.
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.seekbar_progress, "field 'pbProgress'", ProgressBar.class);
    target.ibChoooseBgm = Utils.findRequiredViewAsType(source, R.id.ib_choose_bgm, "field 'ibChoooseBgm'", ImageButton.class);
    target.rlControl = Utils.findRequiredViewAsType(source, R.id.rl_recording_control, "field 'rlControl'", RelativeLayout.class);
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_recording_control1, "field 'ivRecord'", ImageView.class);
    target.ibMaterial = Utils.findRequiredViewAsType(source, R.id.ib_material, "field 'ibMaterial'", ImageButton.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_currenttime, "field 'tvCurrentTime'", TextView.class);
    target.tvDurationTime = Utils.findRequiredViewAsType(source, R.id.tv_durationtime, "field 'tvDurationTime'", TextView.class);
    target.tvRecordTips = Utils.findRequiredViewAsType(source, R.id.tv_record_tips, "field 'tvRecordTips'", TextView.class);
    target.ibSave = Utils.findRequiredViewAsType(source, R.id.ib_save, "field 'ibSave'", ImageButton.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // The target is nulled at the end of each unbind, so a repeated call lands here and throws
    // rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCover = null;
    target.ibBack = null;
    target.tvName = null;
    target.tvLrc = null;
    target.pbProgress = null;
    target.ibChoooseBgm = null;
    target.rlControl = null;
    target.ivRecord = null;
    target.ibMaterial = null;
    target.tvCurrentTime = null;
    target.tvDurationTime = null;
    target.tvRecordTips = null;
    target.ibSave = null;

    this.target = null;
  }
}
