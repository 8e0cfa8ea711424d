/*
 * Wires each @BindView field of SearchActivity to its view. Each field is looked up by id in the
 * given root view and cast to its declared type; ButterKnife's findRequiredViewAsType throws if
 * the view is missing, using the quoted field description in the message. unbind sets every field
 * and the target to null, so views are not held after the screen goes away.
 */
package com.velvavio.babylisten.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.FooterView;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'listView'", ListView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'ivDelete'", ImageView.class);
    target.gvHotLabel = Utils.findRequiredViewAsType(source, R.id.gv_search, "field 'gvHotLabel'", GridView.class);
    target.ibChange = Utils.findRequiredViewAsType(source, R.id.ib_change_search, "field 'ibChange'", ImageButton.class);
    target.footerView = Utils.findRequiredViewAsType(source, R.id.footer_view_search, "field 'footerView'", FooterView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.search_cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind finds target already null and throws, so unbind is allowed only once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.etSearch = null;
    target.ivDelete = null;
    target.gvHotLabel = null;
    target.ibChange = null;
    target.footerView = null;
    target.tvCancel = null;

    this.target = null;
  }
}
