/*
 * Connects MyClueMapActivity's fields to views in its layout through ButterKnife, and sends clicks
 * on three of those views to target.viewOnClick. The parent binding binds the toolbar part first.
 * The constructor then looks up each view by id, casts it to the field's type, and keeps each
 * clickable view so unbind can detach its listener later. unbind reverses this work, must run only
 * once, and releases the parent binding last.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

public class MyClueMapActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private MyClueMapActivity target;

  /**
   * These three views are held only so unbind can remove their click listeners; the target's own
   * fields are nulled separately.
   */
  private View backBtnView;
  private View suspiciousClueView;
  private View clueListView;

  @UiThread
  public MyClueMapActivity_ViewBinding(MyClueMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyClueMapActivity_ViewBinding(final MyClueMapActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so the layout must hold iv_back,
    // action_suspicious_clue, tv_my_clue_list and tv_my_clue_map.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_back, "field 'backBtn' and method 'viewOnClick'");
    target.backBtn = butterknife.internal.Utils.castView(view, R.id.iv_back, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // All three listeners call the same viewOnClick, which tells them apart by the view's id; the
    // debouncing listener drops a click that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.action_suspicious_clue, "field 'suspiciousClueBtn' and method 'viewOnClick'");
    target.suspiciousClueBtn = butterknife.internal.Utils.castView(view, R.id.action_suspicious_clue, "field 'suspiciousClueBtn'", ImageView.class);
    suspiciousClueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_my_clue_list, "field 'tvClueList' and method 'viewOnClick'");
    target.tvClueList = butterknife.internal.Utils.castView(view, R.id.tv_my_clue_list, "field 'tvClueList'", TextView.class);
    clueListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    // tvClueMap gets no listener, so unbind has no view of it to reset.
    target.tvClueMap = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_my_clue_map, "field 'tvClueMap'", TextView.class);
  }

  @Override
  public void unbind() {
    MyClueMapActivity target = this.target;
    // A second call throws here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.suspiciousClueBtn = null;
    target.tvClueList = null;
    target.tvClueMap = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
    suspiciousClueView.setOnClickListener(null);
    suspiciousClueView = null;
    clueListView.setOnClickListener(null);
    clueListView = null;

    super.unbind();
  }
}
