/*
 * Binds AuthRequestActivity's views by id and sends clicks on the photo-example text, the promise
 * text and the submit button to viewOnClick, then undoes all of this in unbind. The constructor
 * fills the activity's fields from the given root view and keeps the three clickable views so that
 * unbind can clear their listeners. unbind sets every bound field to null and then hands over to
 * the toolbar binding.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

public class AuthRequestActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private AuthRequestActivity target;

  private View photoExampleView;

  private View authPromiseView;

  private View reqAuthButton;

  @UiThread
  public AuthRequestActivity_ViewBinding(AuthRequestActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthRequestActivity_ViewBinding(final AuthRequestActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A view that is missing or of the wrong type throws, with the quoted field name in the
    // message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phonenumber, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_photo_example, "field 'tvPhotoExample' and method 'viewOnClick'");
    target.tvPhotoExample = Utils.castView(view, R.id.tv_photo_example, "field 'tvPhotoExample'", TextView.class);
    photoExampleView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely, so a quick double tap
    // reaches viewOnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    target.tvIdcard = Utils.findRequiredViewAsType(source, R.id.tv_idcard, "field 'tvIdcard'", TextView.class);
    target.reqAuthCheckbox = Utils.findRequiredViewAsType(source, R.id.clue_req_auth_checkbox, "field 'reqAuthCheckbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_clue_req_auth_promise, "field 'tvAuthPromise' and method 'viewOnClick'");
    target.tvAuthPromise = Utils.castView(view, R.id.tv_clue_req_auth_promise, "field 'tvAuthPromise'", TextView.class);
    authPromiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    // The submit button has no field on the activity; the view is kept only so that unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_req_auth, "method 'viewOnClick'");
    reqAuthButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AuthRequestActivity target = this.target;
    // A second unbind throws because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvPhone = null;
    target.tvPhotoExample = null;
    target.tvIdcard = null;
    target.reqAuthCheckbox = null;
    target.tvAuthPromise = null;

    // Removing the listeners drops the views' references back to the activity.
    photoExampleView.setOnClickListener(null);
    photoExampleView = null;
    authPromiseView.setOnClickListener(null);
    authPromiseView = null;
    reqAuthButton.setOnClickListener(null);
    reqAuthButton = null;

    super.unbind();
  }
}
