/*
 * Binds the five list and scroll views of the device-choice page fragment from its inflated layout
 * and clears them again on unbind. The constructor must run on the UI thread after the layout is
 * inflated, and each binding can be unbound only once.
 */
package com.calrezo.smarthome.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.calrezo.smarthome.R;
import com.calrezo.widget.scrollview.MyScrollView;

public class AddDeviceChooseActivity$PageFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only until unbind; once it is null, the binding is spent.
   */
  private AddDeviceChooseActivity.PageFragment target;

  @UiThread
  public AddDeviceChooseActivity$PageFragment_ViewBinding(AddDeviceChooseActivity.PageFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type,
    // and names the field in the message.
    target.recyclerWifiDevice = Utils.findRequiredViewAsType(source, R.id.recycler_wifi_device, "field 'recyclerWifiDevice'", FamiliarRecyclerView.class);
    target.recyclerSubDevice = Utils.findRequiredViewAsType(source, R.id.recycler_sub_device, "field 'recyclerSubDevice'", FamiliarRecyclerView.class);
    target.recyclerNbDevice = Utils.findRequiredViewAsType(source, R.id.recycler_nb_device, "field 'recyclerNbDevice'", FamiliarRecyclerView.class);
    target.nestedScrollParentLayout = Utils.findRequiredViewAsType(source, R.id.nested_scroll_parent_layout, "field 'nestedScrollParentLayout'", MyScrollView.class);
    target.recyclerMobileDevice = Utils.findRequiredViewAsType(source, R.id.recycler_mobile_device, "field 'recyclerMobileDevice'", FamiliarRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceChooseActivity.PageFragment target = this.target;
    // A second unbind call finds target already null and ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment with no references to views after its view is
    // destroyed.
    target.recyclerWifiDevice = null;
    target.recyclerSubDevice = null;
    target.recyclerNbDevice = null;
    target.nestedScrollParentLayout = null;
    target.recyclerMobileDevice = null;
  }
}
