/*
 * Binds the feedback screen's contact and content inputs, problem grid and commit button into a
 * FeedbackActivity, and sets all four back to null on unbind.
 */
package com.velvavio.babylisten.ui.settting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FeedbackActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find a view of the given type under source, or it fails naming the field.
    target.mEtContact = Utils.findRequiredViewAsType(source, R.id.et_contact_feedback, "field 'mEtContact'", EditText.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content_feedback, "field 'mEtContent'", EditText.class);
    target.mGvProblem = Utils.findRequiredViewAsType(source, R.id.gv_problem, "field 'mGvProblem'", GridView.class);
    target.mTvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtContact = null;
    target.mEtContent = null;
    target.mGvProblem = null;
    target.mTvCommit = null;

    // Dropping the target marks this binding as used up, which the check above relies on.
    this.target = null;
  }
}
