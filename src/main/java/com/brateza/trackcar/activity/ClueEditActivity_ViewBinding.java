/*
 * Connects ClueEditActivity to its layout. Seven views are found under a root view and stored in
 * the activity's fields. The request button and the photo-example link both route clicks to
 * viewOnClick. unbind undoes all of this before handing over to the base binding.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

public class ClueEditActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private ClueEditActivity target;

  private View btnReqAuthView;
  private View tvPhotoExampleView;

  @UiThread
  public ClueEditActivity_ViewBinding(ClueEditActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClueEditActivity_ViewBinding(final ClueEditActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails with the quoted field description if a view id is missing from the layout or has
    // another type.
    target.tvGpsLoginType = Utils.findRequiredViewAsType(source, R.id.tv_gpsLoginType, "field 'tvGpsLoginType'", TextView.class);
    target.tvGpsUserName = Utils.findRequiredViewAsType(source, R.id.tv_gpsUsername, "field 'tvGpsUserName'", TextView.class);
    target.tvGpsPwd = Utils.findRequiredViewAsType(source, R.id.tv_gpsPwd, "field 'tvGpsPwd'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.responseGpsInfo = Utils.findRequiredViewAsType(source, R.id.clue_order_response_gps_info, "field 'responseGpsInfo'", LinearLayout.class);
    target.responseImgTitle = Utils.findRequiredViewAsType(source, R.id.clue_order_response_img_title, "field 'responseImgTitle'", TextView.class);
    target.responsePromptMsg = Utils.findRequiredViewAsType(source, R.id.gclue_order_response_prompt_msg, "field 'responsePromptMsg'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_req_auth, "method 'viewOnClick'");
    btnReqAuthView = view;
    // A debouncing listener drops rapid repeat taps, so a double tap does not call viewOnClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_photo_example, "method 'viewOnClick'");
    tvPhotoExampleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ClueEditActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGpsLoginType = null;
    target.tvGpsUserName = null;
    target.tvGpsPwd = null;
    target.tvRemark = null;
    target.responseGpsInfo = null;
    target.responseImgTitle = null;
    target.responsePromptMsg = null;

    // Clearing the listeners releases their references to the activity.
    btnReqAuthView.setOnClickListener(null);
    btnReqAuthView = null;
    tvPhotoExampleView.setOnClickListener(null);
    tvPhotoExampleView = null;

    // The base binding is unbound last, after this class's own fields are cleared.
    super.unbind();
  }
}
