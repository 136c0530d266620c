/*
 * Connects RegionPickActivity's views and clicks at construction and disconnects them in unbind.
 * The constructor finds the grid and both buttons by id under the source view, assigns them to the
 * activity's fields, and routes both button clicks into viewOnClick. It keeps the two button views
 * so that unbind can remove their listeners. unbind nulls every field it set, then lets the parent
 * binding clear the toolbar fields.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;
import com.brateza.trackcar.customview.CustomGridView;

public class RegionPickActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private RegionPickActivity target;

  private View mBtnResetView;
  private View mBtnSelectView;

  @UiThread
  public RegionPickActivity_ViewBinding(RegionPickActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegionPickActivity_ViewBinding(final RegionPickActivity target, View source) {
    // The parent binding runs first and fills the toolbar fields before this class's own lookups.
    super(target, source);

    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", CustomGridView.class);
    View view;
    // findRequiredView throws if the id is absent, and puts the quoted field and method names in
    // the error message.
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'viewOnClick'");
    target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", Button.class);
    mBtnResetView = view;
    // The debouncing listener drops taps that arrive in quick succession, so a burst of rapid taps
    // reaches viewOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select, "field 'mBtnSelect' and method 'viewOnClick'");
    target.mBtnSelect = Utils.castView(view, R.id.btn_select, "field 'mBtnSelect'", Button.class);
    mBtnSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegionPickActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.mBtnReset = null;
    target.mBtnSelect = null;

    mBtnResetView.setOnClickListener(null);
    mBtnResetView = null;
    mBtnSelectView.setOnClickListener(null);
    mBtnSelectView = null;

    // Parent unbind runs last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
