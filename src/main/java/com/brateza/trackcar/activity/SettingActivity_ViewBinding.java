/*
 * Binds SettingActivity's views on top of the toolbar bindings set up by the superclass. It looks
 * up each required view by id, stores it in the activity's field and attaches debounced click
 * listeners that call viewOnClick. unbind reverses this once: it nulls the fields and detaches the
 * listeners before the superclass unbinds.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

public class SettingActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private SettingActivity target;

  private View mChangePasswordView;

  private View mLogoutBtnView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so every id must exist somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.change_password, "field 'mChangePassword' and method 'viewOnClick'");
    target.mChangePassword = Utils.castView(view, R.id.change_password, "field 'mChangePassword'", RelativeLayout.class);
    // The view is kept here so unbind can remove its listener; the logout button has no field on
    // the activity and is held only in mLogoutBtnView.
    mChangePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
    target.tvVersionCode = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'tvVersionCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.now_logout_btn, "method 'viewOnClick'");
    mLogoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // The first call nulls target, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChangePassword = null;
    target.tvVersionName = null;
    target.tvVersionCode = null;

    mChangePasswordView.setOnClickListener(null);
    mChangePasswordView = null;
    mLogoutBtnView.setOnClickListener(null);
    mLogoutBtnView = null;

    super.unbind();
  }
}
