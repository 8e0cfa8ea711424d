/*
 * Binds eight views of the search-detail layout to fields of a SearchDetailActivity and releases
 * them again. The constructor looks up each view by id under the given source view and stores it
 * in the matching target field. unbind() sets those fields to null and drops the target reference,
 * so a second call fails instead of passing silently.
 */
package com.velvavio.babylisten.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class SearchDetailActivity_ViewBinding<T extends SearchDetailActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind(); null here means the bindings were
   * already released.
   */
  protected T target;

  @UiThread
  public SearchDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches under source by id and casts the view to the given class; ButterKnife
    // raises an error naming the quoted field if the view is missing or has the wrong type.
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_search_detail, "field 'editText'", EditText.class);
    target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ib_search_detail, "field 'ibSearch'", ImageButton.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search_detail, "field 'ivDelete'", ImageView.class);
    target.llHasData = Utils.findRequiredViewAsType(source, R.id.ll_data_search_detail, "field 'llHasData'", LinearLayout.class);
    target.rgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab_search_detail, "field 'rgTab'", RadioGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_search_detail, "field 'viewPager'", ViewPager.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.container_empty, "field 'emptyView'", LinearLayout.class);
    target.ibTellMe = Utils.findRequiredViewAsType(source, R.id.ib_tell_me, "field 'ibTellMe'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind(), which would otherwise run on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editText = null;
    target.ibSearch = null;
    target.ivDelete = null;
    target.llHasData = null;
    target.rgTab = null;
    target.viewPager = null;
    target.emptyView = null;
    target.ibTellMe = null;

    // Clearing the reference last is what makes the guard above trip on any later call.
    this.target = null;
  }
}
