/*
 * Adds one click route to the BaseWebActivity binding: the toolbar's right button calls
 * MyScoreActivity.viewOnClick, which sends save to the page.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.brateza.trackcar.R;

public class MyScoreActivity_ViewBinding extends BaseWebActivity_ViewBinding {
  private MyScoreActivity target;

  /**
   * Kept so unbind can detach the listener; no field on the activity receives this view here.
   */
  private View toolbarRightView;

  @UiThread
  public MyScoreActivity_ViewBinding(MyScoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyScoreActivity_ViewBinding(final MyScoreActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_toolbar_right, "method 'viewOnClick'");
    toolbarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws. Otherwise the listener is removed before the parent binding is
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    toolbarRightView.setOnClickListener(null);
    toolbarRightView = null;

    super.unbind();
  }
}
