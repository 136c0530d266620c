/*
 * Wires RegisterActivity's registration form to its layout. The constructor looks up the phone,
 * code and two password inputs, the captcha countdown view, the submit button, the error text and
 * four clear buttons, and stores each in the activity's fields. It routes clicks on seven views to
 * the activity's single viewOnClick handler. Those click views are also kept in this object's own
 * fields so unbind can detach their listeners later. Construction must come before unbind, and
 * unbind may run only once; it clears everything and then lets the toolbar binding clean up its
 * part.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;
import com.brateza.trackcar.customview.CountDownView;

public class RegisterActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private RegisterActivity target;

  private View viewQueryRegisterBtn;

  private View viewCancelPhone;

  private View viewCancelCode;

  private View viewCancelPasswd;

  private View viewCancelRepasswd;

  /**
   * The login and agreement views have no field on the activity, so this reference is the only way
   * unbind can reach them to remove their listeners.
   */
  private View viewRegLogin;

  private View viewRegAgreement;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    // The toolbar bindings are set up first, before any of this screen's own views.
    super(target, source);

    this.target = target;

    target.mRegPhone = Utils.findRequiredViewAsType(source, R.id.reg_phone, "field 'mRegPhone'", EditText.class);
    target.mReqCode = Utils.findRequiredViewAsType(source, R.id.req_code, "field 'mReqCode'", EditText.class);
    target.mRegPass = Utils.findRequiredViewAsType(source, R.id.reg_pass, "field 'mRegPass'", EditText.class);
    target.mRegRepwd = Utils.findRequiredViewAsType(source, R.id.reg_repwd, "field 'mRegRepwd'", EditText.class);
    target.mCaptchaBtn = Utils.findRequiredViewAsType(source, R.id.btn_captcha, "field 'mCaptchaBtn'", CountDownView.class);
    View view;
    // findRequiredView throws if the id is absent from the layout, and castView throws if the view
    // is not of the requested type; the quoted text names the field and method in that error
    // message.
    view = Utils.findRequiredView(source, R.id.query_register_btn, "field 'mRegBtn' and method 'viewOnClick'");
    target.mRegBtn = Utils.castView(view, R.id.query_register_btn, "field 'mRegBtn'", Button.class);
    viewQueryRegisterBtn = view;
    // A debouncing listener collapses rapid repeated taps into one call; every button here shares
    // viewOnClick, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.viewOnClick(p0);
      }
    });
    target.mRegErrMsg = Utils.findRequiredViewAsType(source, R.id.register_err_msg, "field 'mRegErrMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel_phone, "field 'btnCancelPhone' and method 'viewOnClick'");
    target.btnCancelPhone = Utils.castView(view, R.id.btn_cancel_phone, "field 'btnCancelPhone'", ImageButton.class);
    viewCancelPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.viewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_code, "field 'btnCancelCode' and method 'viewOnClick'");
    target.btnCancelCode = Utils.castView(view, R.id.btn_cancel_code, "field 'btnCancelCode'", ImageButton.class);
    viewCancelCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.viewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_passwd, "field 'btnCancelPasswd' and method 'viewOnClick'");
    target.btnCancelPasswd = Utils.castView(view, R.id.btn_cancel_passwd, "field 'btnCancelPasswd'", ImageButton.class);
    viewCancelPasswd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.viewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_repasswd, "field 'btnCancelRepasswd' and method 'viewOnClick'");
    target.btnCancelRepasswd = Utils.castView(view, R.id.btn_cancel_repasswd, "field 'btnCancelRepasswd'", ImageButton.class);
    viewCancelRepasswd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.viewOnClick(p0);
      }
    });
    // Only a click handler is bound for this view; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.reg_login_btn, "method 'viewOnClick'");
    viewRegLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.viewOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_agreement_text, "method 'viewOnClick'");
    viewRegAgreement = view;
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
    // Target is read and cleared first, so a repeated call fails with IllegalStateException
    // instead of working on views that were already nulled.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRegPhone = null;
    target.mReqCode = null;
    target.mRegPass = null;
    target.mRegRepwd = null;
    target.mCaptchaBtn = null;
    target.mRegBtn = null;
    target.mRegErrMsg = null;
    target.btnCancelPhone = null;
    target.btnCancelCode = null;
    target.btnCancelPasswd = null;
    target.btnCancelRepasswd = null;

    // Listeners are removed so the views no longer hold the anonymous listener, which in turn
    // holds the activity.
    viewQueryRegisterBtn.setOnClickListener(null);
    viewQueryRegisterBtn = null;
    viewCancelPhone.setOnClickListener(null);
    viewCancelPhone = null;
    viewCancelCode.setOnClickListener(null);
    viewCancelCode = null;
    viewCancelPasswd.setOnClickListener(null);
    viewCancelPasswd = null;
    viewCancelRepasswd.setOnClickListener(null);
    viewCancelRepasswd = null;
    viewRegLogin.setOnClickListener(null);
    viewRegLogin = null;
    viewRegAgreement.setOnClickListener(null);
    viewRegAgreement = null;

    // Parent cleanup runs last, mirroring the constructor, which ran the parent setup first.
    super.unbind();
  }
}
