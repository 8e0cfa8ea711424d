/*
 * Butter Knife view binding for BLZConnActivity. The constructor finds each required view in
 * source, checks its type and assigns it to the matching field. unbind sets every field and the
 * target to null. A second call throws, so the binding can be cleared only once.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvavio.babylisten.R;

public class BLZConnActivity_ViewBinding<T extends BLZConnActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BLZConnActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // string names the field in that error.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ibDisconn = Utils.findRequiredViewAsType(source, R.id.ib_disconn, "field 'ibDisconn'", ImageButton.class);
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
    target.llLight = Utils.findRequiredViewAsType(source, R.id.ll_light, "field 'llLight'", LinearLayout.class);
    target.gvLight = Utils.findRequiredViewAsType(source, R.id.gv_light, "field 'gvLight'", GridView.class);
    target.ibLightRandom = Utils.findRequiredViewAsType(source, R.id.ib_light_random, "field 'ibLightRandom'", ImageButton.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lvList'", ListView.class);
    target.ibWhine = Utils.findRequiredViewAsType(source, R.id.ib_whine, "field 'ibWhine'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a repeated call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvName = null;
    target.ibDisconn = null;
    target.ivBattery = null;
    target.llLight = null;
    target.gvLight = null;
    target.ibLightRandom = null;
    target.lvList = null;
    target.ibWhine = null;

    // Clearing the target makes a later unbind throw instead of clearing the fields again.
    this.target = null;
  }
}
