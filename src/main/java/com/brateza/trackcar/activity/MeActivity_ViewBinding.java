/*
 * Wires MeActivity's layout to its fields and taps. The constructor finds each required view by
 * id, casts it into the matching activity field, and gives the nine clickable views a debouncing
 * listener that forwards to viewOnClick. The clickable views are also kept in fields here, so
 * unbind can clear the activity's fields and then remove each listener. The base binding's
 * constructor runs first, and its unbind runs last.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;
import com.brateza.trackcar.customview.CircleImageView;

public class MeActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private MeActivity target;

  /**
   * Kept only so unbind can remove the listener. The reward view has no field in the activity and
   * is reachable only through rewardClick.
   */
  private View myInfoLayoutClick;
  private View myScoreClick;
  private View queryHistoryClick;
  private View newActivityClick;
  private View settingClick;
  private View contactUsClick;
  private View btnMyConsignClick;
  private View btnClueOrdersClick;
  private View rewardClick;

  @UiThread
  public MeActivity_ViewBinding(MeActivity target) {
    // Uses the window's decor view as the root for lookups, so the activity's content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeActivity_ViewBinding(final MeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is not in the layout, and
    // castView fails in the same way if the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.layout_my_info, "field 'myInfoLayout' and method 'viewOnClick'");
    target.myInfoLayout = Utils.castView(view, R.id.layout_my_info, "field 'myInfoLayout'", LinearLayout.class);
    myInfoLayoutClick = view;
    // The debouncing listener ignores further taps until the main thread runs the re-enable step
    // posted after the first one, so a quick double tap calls viewOnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    // Views that only display are found and cast in one call and get no listener.
    target.loginStateTv = Utils.findRequiredViewAsType(source, R.id.tv_login_state, "field 'loginStateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_my_score, "field 'myScoreBtn' and method 'viewOnClick'");
    target.myScoreBtn = Utils.castView(view, R.id.btn_my_score, "field 'myScoreBtn'", RelativeLayout.class);
    myScoreClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_query_history, "field 'queryHistoryBtn' and method 'viewOnClick'");
    target.queryHistoryBtn = Utils.castView(view, R.id.btn_query_history, "field 'queryHistoryBtn'", RelativeLayout.class);
    queryHistoryClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_new_activity, "field 'newActivityBtn' and method 'viewOnClick'");
    target.newActivityBtn = Utils.castView(view, R.id.btn_new_activity, "field 'newActivityBtn'", RelativeLayout.class);
    newActivityClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    target.userAvater = Utils.findRequiredViewAsType(source, R.id.user_avater, "field 'userAvater'", CircleImageView.class);
    target.mQueryHisImg = Utils.findRequiredViewAsType(source, R.id.img_query_his, "field 'mQueryHisImg'", ImageView.class);
    target.mConsignCarImg = Utils.findRequiredViewAsType(source, R.id.iv_my_consign, "field 'mConsignCarImg'", ImageView.class);
    target.mQueryRedPointImg = Utils.findRequiredViewAsType(source, R.id.img_query_his_redpoint, "field 'mQueryRedPointImg'", ImageView.class);
    target.mConsignRedPointImg = Utils.findRequiredViewAsType(source, R.id.iv_my_consign_redpoint, "field 'mConsignRedPointImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.setting_btn, "field 'mSetingBtn' and method 'viewOnClick'");
    target.mSetingBtn = Utils.castView(view, R.id.setting_btn, "field 'mSetingBtn'", RelativeLayout.class);
    settingClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_contact_us, "field 'contactUsBtn' and method 'viewOnClick'");
    target.contactUsBtn = Utils.castView(view, R.id.btn_contact_us, "field 'contactUsBtn'", RelativeLayout.class);
    contactUsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_consign, "field 'btnMyConsign' and method 'viewOnClick'");
    target.btnMyConsign = Utils.castView(view, R.id.btn_my_consign, "field 'btnMyConsign'", RelativeLayout.class);
    btnMyConsignClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_lead_orders, "field 'btnClueOrders' and method 'viewOnClick'");
    target.btnClueOrders = Utils.castView(view, R.id.btn_my_lead_orders, "field 'btnClueOrders'", RelativeLayout.class);
    btnClueOrdersClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    target.mClueOrdersIcon = Utils.findRequiredViewAsType(source, R.id.iv_lead_orders_icon, "field 'mClueOrdersIcon'", ImageView.class);
    target.mClueOrdersRedPoint = Utils.findRequiredViewAsType(source, R.id.iv_clue_orders_red_point, "field 'mClueOrdersRedPoint'", ImageView.class);
    // This view gets a click listener but no activity field, so the missing-view error names only
    // the method.
    view = Utils.findRequiredView(source, R.id.btn_my_reward, "method 'viewOnClick'");
    rewardClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MeActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity stops holding views after unbinding.
    target.myInfoLayout = null;
    target.loginStateTv = null;
    target.myScoreBtn = null;
    target.queryHistoryBtn = null;
    target.newActivityBtn = null;
    target.userAvater = null;
    target.mQueryHisImg = null;
    target.mConsignCarImg = null;
    target.mQueryRedPointImg = null;
    target.mConsignRedPointImg = null;
    target.mSetingBtn = null;
    target.contactUsBtn = null;
    target.btnMyConsign = null;
    target.btnClueOrders = null;
    target.mClueOrdersIcon = null;
    target.mClueOrdersRedPoint = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // listeners that point back at the activity.
    myInfoLayoutClick.setOnClickListener(null);
    myInfoLayoutClick = null;
    myScoreClick.setOnClickListener(null);
    myScoreClick = null;
    queryHistoryClick.setOnClickListener(null);
    queryHistoryClick = null;
    newActivityClick.setOnClickListener(null);
    newActivityClick = null;
    settingClick.setOnClickListener(null);
    settingClick = null;
    contactUsClick.setOnClickListener(null);
    contactUsClick = null;
    btnMyConsignClick.setOnClickListener(null);
    btnMyConsignClick = null;
    btnClueOrdersClick.setOnClickListener(null);
    btnClueOrdersClick = null;
    rewardClick.setOnClickListener(null);
    rewardClick = null;

    // The base class's unbind runs last, after this class has cleared its own bindings.
    super.unbind();
  }
}
