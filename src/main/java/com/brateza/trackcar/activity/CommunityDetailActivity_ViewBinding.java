/*
 * Binds the views of the community detail screen to the activity's fields and routes clicks on the
 * call button to the activity's viewOnClick; unbind reverses all of it. The one-argument
 * constructor uses the window's decor view as the root for every lookup. Each lookup is required,
 * so a missing id or a view of the wrong type throws during construction. The superclass binds
 * toolbar views first and is unbound last, so these bindings sit inside it.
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
import com.brateza.trackcar.customview.CircleImageView;

public class CommunityDetailActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private CommunityDetailActivity target;

  /**
   * Holds the raw call button so unbind can still detach its listener after target.callBtn has
   * been set to null.
   */
  private View callBtnView;

  @UiThread
  public CommunityDetailActivity_ViewBinding(CommunityDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommunityDetailActivity_ViewBinding(final CommunityDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.ivAvater = Utils.findRequiredViewAsType(source, R.id.community_user_avater, "field 'ivAvater'", CircleImageView.class);
    target.tvAddTime = Utils.findRequiredViewAsType(source, R.id.tv_community_add_time, "field 'tvAddTime'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_community_explain, "field 'tvExplain'", TextView.class);
    target.tvTagOne = Utils.findRequiredViewAsType(source, R.id.community_tag_one, "field 'tvTagOne'", TextView.class);
    target.tvTagTwo = Utils.findRequiredViewAsType(source, R.id.community_tag_two, "field 'tvTagTwo'", TextView.class);
    target.tvTagThree = Utils.findRequiredViewAsType(source, R.id.community_tag_three, "field 'tvTagThree'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.call_phone_btn, "field 'callBtn' and method 'viewOnClick'");
    target.callBtn = Utils.castView(view, R.id.call_phone_btn, "field 'callBtn'", Button.class);
    callBtnView = view;
    // The debouncing listener lets through one click and drops repeats that arrive before it
    // re-arms, then forwards the click to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    target.existLayout = Utils.findRequiredViewAsType(source, R.id.community_detail_exist, "field 'existLayout'", LinearLayout.class);
    target.notExistLayout = Utils.findRequiredViewAsType(source, R.id.community_detail_not_exist, "field 'notExistLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CommunityDetailActivity target = this.target;
    // Clearing target before the fields makes a second unbind fail here instead of working on
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvater = null;
    target.tvAddTime = null;
    target.tvExplain = null;
    target.tvTagOne = null;
    target.tvTagTwo = null;
    target.tvTagThree = null;
    target.callBtn = null;
    target.existLayout = null;
    target.notExistLayout = null;

    // Removing the listener drops the anonymous class's reference to the activity, which it
    // captured through the final target parameter.
    callBtnView.setOnClickListener(null);
    callBtnView = null;

    super.unbind();
  }
}
