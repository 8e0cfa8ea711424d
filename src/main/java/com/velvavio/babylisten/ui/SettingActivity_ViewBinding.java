/*
 * Connects the settings screen's six row layouts and two SwitchViews to the target activity's
 * fields on construction, and clears those fields again in unbind(). The target is held only
 * between those two calls.
 */
package com.velvavio.babylisten.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.SwitchView;

/**
 * Binds the rows and switches of the settings screen into a SettingActivity (what ButterKnife's
 * processor makes from its @BindView fields).
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, so a layout mismatch fails at binding time.
    target.llSuggest = Utils.findRequiredViewAsType(source, R.id.ll_suggest, "field 'llSuggest'", LinearLayout.class);
    target.llClean = Utils.findRequiredViewAsType(source, R.id.ll_clean, "field 'llClean'", LinearLayout.class);
    target.llDownloadVideoWifi = Utils.findRequiredViewAsType(source, R.id.ll_wifi_download_video, "field 'llDownloadVideoWifi'", LinearLayout.class);
    target.llPlayVideoWifi = Utils.findRequiredViewAsType(source, R.id.ll_wifi_play_video, "field 'llPlayVideoWifi'", LinearLayout.class);
    target.llUpdate = Utils.findRequiredViewAsType(source, R.id.ll_version_update, "field 'llUpdate'", LinearLayout.class);
    target.llAbout = Utils.findRequiredViewAsType(source, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
    target.switchDownload = Utils.findRequiredViewAsType(source, R.id.switch_download_video, "field 'switchDownload'", SwitchView.class);
    target.switchPlay = Utils.findRequiredViewAsType(source, R.id.switch_play_video, "field 'switchPlay'", SwitchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llSuggest = null;
    target.llClean = null;
    target.llDownloadVideoWifi = null;
    target.llPlayVideoWifi = null;
    target.llUpdate = null;
    target.llAbout = null;
    target.switchDownload = null;
    target.switchPlay = null;

    // Dropping target releases the activity and marks this binding as used up.
    this.target = null;
  }
}
