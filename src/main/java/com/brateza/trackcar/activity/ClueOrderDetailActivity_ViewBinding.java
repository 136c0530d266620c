/*
 * Binds nine display fields by type, then, for each of the four buttons, looks the view up, casts
 * it into its field, keeps it in a private field and attaches one shared listener. unbind nulls
 * the activity's fields and then uses the kept views to remove the listeners, so it still reaches
 * them after the activity's button fields are cleared; a second unbind throws.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

/**
 * Binds the order detail views; the four buttons send their clicks to viewOnClick.
 */
public class ClueOrderDetailActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private ClueOrderDetailActivity target;

  /**
   * One per button, each holding the listener installed below until unbind.
   */
  private View gpsSuccessView;
  private View gpsFailView;
  private View viewDataView;
  private View applyAuthView;

  @UiThread
  public ClueOrderDetailActivity_ViewBinding(ClueOrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClueOrderDetailActivity_ViewBinding(final ClueOrderDetailActivity target, View source) {
    super(target, source);
    this.target = target;

    target.tvCarNo = Utils.findRequiredViewAsType(source, R.id.tv_car_no, "field 'tvCarNo'", TextView.class);
    target.tvRewardMoney = Utils.findRequiredViewAsType(source, R.id.tv_reward_money, "field 'tvRewardMoney'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvStatus'", TextView.class);
    target.tvNowClue = Utils.findRequiredViewAsType(source, R.id.tv_now_clue, "field 'tvNowClue'", TextView.class);
    target.tvCarInfo = Utils.findRequiredViewAsType(source, R.id.tv_car_info, "field 'tvCarInfo'", TextView.class);
    target.tvGpsInfo = Utils.findRequiredViewAsType(source, R.id.tv_gps_info, "field 'tvGpsInfo'", TextView.class);
    target.otherClueList = Utils.findRequiredViewAsType(source, R.id.layout_other_clue_list, "field 'otherClueList'", LinearLayout.class);
    target.insureList = Utils.findRequiredViewAsType(source, R.id.layout_insure_list, "field 'insureList'", LinearLayout.class);
    target.violationList = Utils.findRequiredViewAsType(source, R.id.layout_violation_list, "field 'violationList'", LinearLayout.class);
    // A single debounced listener serves all four buttons; it calls viewOnClick, which tells them
    // apart by id, and a tap arriving before the previous one has been handled is dropped.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    };
    View view;
    // findRequiredView gives the raw view so it can both take the listener and be cast; the
    // description names field and method for the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_gps_success, "field 'btnGpsSuccess' and method 'viewOnClick'");
    // castView throws when the view is not a Button.
    target.btnGpsSuccess = Utils.castView(view, R.id.btn_gps_success, "field 'btnGpsSuccess'", Button.class);
    gpsSuccessView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.btn_gps_fail, "field 'btnGpsFail' and method 'viewOnClick'");
    target.btnGpsFail = Utils.castView(view, R.id.btn_gps_fail, "field 'btnGpsFail'", Button.class);
    gpsFailView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.btn_view_data, "field 'btnViewData' and method 'viewOnClick'");
    target.btnViewData = Utils.castView(view, R.id.btn_view_data, "field 'btnViewData'", Button.class);
    viewDataView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.btn_apply_auth, "field 'btnApplyAuth' and method 'viewOnClick'");
    target.btnApplyAuth = Utils.castView(view, R.id.btn_apply_auth, "field 'btnApplyAuth'", Button.class);
    applyAuthView = view;
    view.setOnClickListener(click);
  }

  @Override
  public void unbind() {
    ClueOrderDetailActivity target = this.target;
    // Throws on a second unbind; target is cleared first so later calls fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCarNo = null;
    target.tvRewardMoney = null;
    target.tvStatus = null;
    target.tvNowClue = null;
    target.tvCarInfo = null;
    target.tvGpsInfo = null;
    target.otherClueList = null;
    target.insureList = null;
    target.violationList = null;
    target.btnGpsSuccess = null;
    target.btnGpsFail = null;
    target.btnViewData = null;
    target.btnApplyAuth = null;

    // Removing the listeners drops the references to the activity that they hold through the
    // shared listener.
    gpsSuccessView.setOnClickListener(null);
    gpsSuccessView = null;
    gpsFailView.setOnClickListener(null);
    gpsFailView = null;
    viewDataView.setOnClickListener(null);
    viewDataView = null;
    applyAuthView.setOnClickListener(null);
    applyAuthView = null;

    // The toolbar binding clears the inherited fields last.
    super.unbind();
  }
}
