/*
 * Binds the release form's six views to the activity and routes clicks on the apply button to
 * viewOnClick through a debouncing listener. The superclass binds the toolbar first and unbinds it
 * last. unbind clears every field, detaches the button listener, and throws IllegalStateException
 * if called again.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;
import com.brateza.trackcar.customview.CustomGridView;

public class CommunityReleaseActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private CommunityReleaseActivity target;

  /**
   * Holds the raw apply button so unbind can remove its listener after target.applyReleaseBtn has
   * been set to null.
   */
  private View applyBtnView;

  @UiThread
  public CommunityReleaseActivity_ViewBinding(CommunityReleaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommunityReleaseActivity_ViewBinding(final CommunityReleaseActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.gvTags = Utils.findRequiredViewAsType(source, R.id.gv_tags, "field 'gvTags'", CustomGridView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phonenumber, "field 'tvPhoneNumber'", EditText.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", EditText.class);
    target.tvInputNum = Utils.findRequiredViewAsType(source, R.id.tv_input_char_num, "field 'tvInputNum'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.apply_release_btn, "field 'applyReleaseBtn' and method 'viewOnClick'");
    target.applyReleaseBtn = Utils.castView(view, R.id.apply_release_btn, "field 'applyReleaseBtn'", Button.class);
    applyBtnView = view;
    // The debouncing listener drops repeat clicks before it re-arms, so one tap sends at most one
    // release request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    target.tvExpireTime = Utils.findRequiredViewAsType(source, R.id.tv_expire_time, "field 'tvExpireTime'", TextView.class);
  }

  @Override
  public void unbind() {
    CommunityReleaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvTags = null;
    target.tvPhoneNumber = null;
    target.tvExplain = null;
    target.tvInputNum = null;
    target.applyReleaseBtn = null;
    target.tvExpireTime = null;

    // Detaching the listener releases the anonymous class's reference to the activity.
    applyBtnView.setOnClickListener(null);
    applyBtnView = null;

    super.unbind();
  }
}
