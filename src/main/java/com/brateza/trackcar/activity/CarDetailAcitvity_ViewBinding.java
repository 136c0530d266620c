/*
 * Wires the seven annotated fields of CarDetailAcitvity to views of its layout after the toolbar
 * binding has bound the inherited ones, and clears them again on unbind. Each lookup throws when
 * the id is missing or the view has another type, so the layout must define all of them.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

public class CarDetailAcitvity_ViewBinding extends ToolbarActivity_ViewBinding {
  private CarDetailAcitvity target;

  @UiThread
  public CarDetailAcitvity_ViewBinding(CarDetailAcitvity target) {
    // Uses the whole window as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarDetailAcitvity_ViewBinding(CarDetailAcitvity target, View source) {
    super(target, source);
    this.target = target;

    target.tvCarNo = Utils.findRequiredViewAsType(source, R.id.tv_car_no, "field 'tvCarNo'", TextView.class);
    target.tvRewardMoney = Utils.findRequiredViewAsType(source, R.id.tv_reward_money, "field 'tvRewardMoney'", TextView.class);
    target.tvCarInfo = Utils.findRequiredViewAsType(source, R.id.tv_car_info, "field 'tvCarInfo'", TextView.class);
    target.tvGpsAccount = Utils.findRequiredViewAsType(source, R.id.tv_gps_account, "field 'tvGpsAccount'", TextView.class);
    target.clueList = Utils.findRequiredViewAsType(source, R.id.layout_clue_list, "field 'clueList'", LinearLayout.class);
    target.insureList = Utils.findRequiredViewAsType(source, R.id.layout_insure_list, "field 'insureList'", LinearLayout.class);
    target.violationList = Utils.findRequiredViewAsType(source, R.id.layout_violation_list, "field 'violationList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CarDetailAcitvity target = this.target;
    // A second unbind throws instead of quietly running; the target is dropped before the fields
    // are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCarNo = null;
    target.tvRewardMoney = null;
    target.tvCarInfo = null;
    target.tvGpsAccount = null;
    target.clueList = null;
    target.insureList = null;
    target.violationList = null;

    // Parent fields are cleared last, after this class's own.
    super.unbind();
  }
}
