/*
 * Wires the ClueOrdersActivity fields to views found under a root view and sends clicks on the
 * four tab labels to its viewOnClick. Each label is looked up once, stored in the target field and
 * also kept in a private field, so unbind can later detach the listener installed here. unbind
 * nulls every target field, removes the four listeners and then runs the base class's unbind; it
 * works only once.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;
import com.brateza.trackcar.customview.LineIndicator;

public class ClueOrdersActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private ClueOrdersActivity target;

  /**
   * Held only so unbind can remove the click listeners from these same views.
   */
  private View executeBtnView;
  private View confirmingBtnView;
  private View finishBtnView;
  private View expiredBtnView;

  @UiThread
  public ClueOrdersActivity_ViewBinding(ClueOrdersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClueOrdersActivity_ViewBinding(final ClueOrdersActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.clue_order_view_pager_indicator, "field 'viewPagerIndicator'", LineIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.clue_order_view_pager, "field 'mViewPager'", ViewPager.class);
    // The description string appears in the exception thrown when the view is missing from the
    // layout; castView throws likewise if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_execute, "field 'tvExecuteBtn' and method 'viewOnClick'");
    target.tvExecuteBtn = Utils.castView(view, R.id.tv_execute, "field 'tvExecuteBtn'", TextView.class);
    executeBtnView = view;
    // Butterknife's debouncing listener drops repeat clicks that arrive in quick succession, so a
    // fast double tap reaches viewOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four labels share viewOnClick, which picks the page from the clicked view's id.
        target.viewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirming, "field 'tvConfirmingBtn' and method 'viewOnClick'");
    target.tvConfirmingBtn = Utils.castView(view, R.id.tv_confirming, "field 'tvConfirmingBtn'", TextView.class);
    confirmingBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinishBtn' and method 'viewOnClick'");
    target.tvFinishBtn = Utils.castView(view, R.id.tv_finish, "field 'tvFinishBtn'", TextView.class);
    finishBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_expired, "field 'tvExpiredBtn' and method 'viewOnClick'");
    target.tvExpiredBtn = Utils.castView(view, R.id.tv_expired, "field 'tvExpiredBtn'", TextView.class);
    expiredBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ClueOrdersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerIndicator = null;
    target.mViewPager = null;
    target.tvExecuteBtn = null;
    target.tvConfirmingBtn = null;
    target.tvFinishBtn = null;
    target.tvExpiredBtn = null;

    // Clearing the listeners stops these views from holding the anonymous classes, which in turn
    // hold the activity.
    executeBtnView.setOnClickListener(null);
    executeBtnView = null;
    confirmingBtnView.setOnClickListener(null);
    confirmingBtnView = null;
    finishBtnView.setOnClickListener(null);
    finishBtnView = null;
    expiredBtnView.setOnClickListener(null);
    expiredBtnView = null;

    super.unbind();
  }
}
