/*
 * Binds RewardActivity's list, empty view, three filter check boxes, region button and price label
 * to the layout. Clicks on the region button and the price label are sent to the activity's
 * viewOnClick. Those two clickable views are also held here so unbind can detach their listeners;
 * unbind clears everything once, then hands over to the toolbar binding.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

public class RewardActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private RewardActivity target;

  private View viewRegionPick;

  private View viewSelectValue;

  @UiThread
  public RewardActivity_ViewBinding(RewardActivity target) {
    // Searches the whole window through its decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RewardActivity_ViewBinding(final RewardActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
    target.isClueBtn = Utils.findRequiredViewAsType(source, R.id.is_clue_btn, "field 'isClueBtn'", CheckBox.class);
    target.isGpsBtn = Utils.findRequiredViewAsType(source, R.id.is_gps_btn, "field 'isGpsBtn'", CheckBox.class);
    target.isIllegalbtn = Utils.findRequiredViewAsType(source, R.id.is_illegal_btn, "field 'isIllegalbtn'", CheckBox.class);
    View view;
    // Throws if the id is missing or the view is not a Button; the quoted text names what failed.
    view = Utils.findRequiredView(source, R.id.region_pick_btn, "field 'regionPickBtn' and method 'viewOnClick'");
    target.regionPickBtn = Utils.castView(view, R.id.region_pick_btn, "field 'regionPickBtn'", Button.class);
    viewRegionPick = view;
    // Clicks are debounced and share viewOnClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.viewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_value, "field 'tvSelectValue' and method 'viewOnClick'");
    target.tvSelectValue = Utils.castView(view, R.id.tv_select_value, "field 'tvSelectValue'", TextView.class);
    viewSelectValue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.viewOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RewardActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
    target.isClueBtn = null;
    target.isGpsBtn = null;
    target.isIllegalbtn = null;
    target.regionPickBtn = null;
    target.tvSelectValue = null;

    // Removing the listeners drops their reference to the activity.
    viewRegionPick.setOnClickListener(null);
    viewRegionPick = null;
    viewSelectValue.setOnClickListener(null);
    viewSelectValue = null;

    super.unbind();
  }
}
