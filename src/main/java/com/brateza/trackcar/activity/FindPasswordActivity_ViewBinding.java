/*
 * Binds FindPasswordActivity's views in the Butter Knife manner. The constructor looks up each
 * required view under the given root, casts it into the activity's field, and attaches debouncing
 * listeners that send submit and the four clear buttons to viewOnClick. The clickable views are
 * kept so unbind can detach their listeners. unbind nulls the activity's view fields, then
 * delegates to the toolbar binding; calling it twice throws.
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

public class FindPasswordActivity_ViewBinding extends ToolbarActivity_ViewBinding {
    /**
     * Non-null while bound; unbind sets it to null and uses that null to detect a repeated call.
     */
    private FindPasswordActivity target;
    /**
     * Held only so unbind can remove the click listeners from these five views.
     */
    private View viewSubmit;
    private View viewCancelPhone;
    private View viewCancelCode;
    private View viewCancelPasswd;
    private View viewCancelRepasswd;

    @UiThread
    public FindPasswordActivity_ViewBinding(FindPasswordActivity activity) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public FindPasswordActivity_ViewBinding(FindPasswordActivity target, View view) {
        // The toolbar binding runs first, binding the toolbar fields that initViews later
        // recolours.
        super(target, view);

        this.target = target;

        View resource;
        // findRequiredViewAsType throws if the id is absent or of another type; the quoted text
        // names the field in that error.
        target.mPhone = Utils.findRequiredViewAsType(view, R.id.find_passwd_phone, "field 'mPhone'", EditText.class);
        target.mCode = Utils.findRequiredViewAsType(view, R.id.find_passwd_code, "field 'mCode'", EditText.class);
        target.mPasswd = Utils.findRequiredViewAsType(view, R.id.find_passwd_pass, "field 'mPasswd'", EditText.class);
        target.mRepPasswd = Utils.findRequiredViewAsType(view, R.id.find_passwd_repass, "field 'mRepPasswd'", EditText.class);
        target.mCaptchaBtn = Utils.findRequiredViewAsType(view, R.id.find_passwd_captcha_btn, "field 'mCaptchaBtn'", CountDownView.class);
        // For clickable views the lookup and the cast are separate steps, so the raw view can also
        // get a listener and be stored for unbind.
        resource = Utils.findRequiredView(view, R.id.find_passwd_submit_btm, "field 'mSubmitBtn' and method 'viewOnClick'");
        target.mSubmitBtn = Utils.castView(resource, R.id.find_passwd_submit_btm, "field 'mSubmitBtn'", Button.class);
        viewSubmit = resource;
        // The debouncing listener drops a second click that comes before it re-enables itself on
        // the main thread, so a quick double tap calls findPassword once.
        resource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewOnClick(view);
            }
        });
        target.mErrMsg = Utils.findRequiredViewAsType(view, R.id.find_passwd_err_msg, "field 'mErrMsg'", TextView.class);
        resource = Utils.findRequiredView(view, R.id.btn_cancel_phone, "field 'btnCancelPhone' and method 'viewOnClick'");
        target.btnCancelPhone = Utils.castView(resource, R.id.btn_cancel_phone, "field 'btnCancelPhone'", ImageButton.class);
        viewCancelPhone = resource;
        resource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewOnClick(view);
            }
        });
        resource = Utils.findRequiredView(view, R.id.btn_cancel_code, "field 'btnCancelCode' and method 'viewOnClick'");
        target.btnCancelCode = Utils.castView(resource, R.id.btn_cancel_code, "field 'btnCancelCode'", ImageButton.class);
        viewCancelCode = resource;
        resource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewOnClick(view);
            }
        });
        resource = Utils.findRequiredView(view, R.id.btn_cancel_passwd, "field 'btnCancelPasswd' and method 'viewOnClick'");
        target.btnCancelPasswd = Utils.castView(resource, R.id.btn_cancel_passwd, "field 'btnCancelPasswd'", ImageButton.class);
        viewCancelPasswd = resource;
        resource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewOnClick(view);
            }
        });
        resource = Utils.findRequiredView(view, R.id.btn_cancel_repasswd, "field 'btnCancelRepasswd' and method 'viewOnClick'");
        target.btnCancelRepasswd = Utils.castView(resource, R.id.btn_cancel_repasswd, "field 'btnCancelRepasswd'", ImageButton.class);
        viewCancelRepasswd = resource;
        resource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewOnClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        FindPasswordActivity target = this.target;

        // Guard against a second unbind; the exception marks a lifecycle misuse.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Cleared first so any later unbind fails the guard above.
        this.target = null;

        target.mPhone = null;
        target.mCode = null;
        target.mPasswd = null;
        target.mRepPasswd = null;
        target.mCaptchaBtn = null;
        target.mSubmitBtn = null;
        target.mErrMsg = null;
        target.btnCancelPhone = null;
        target.btnCancelCode = null;
        target.btnCancelPasswd = null;
        target.btnCancelRepasswd = null;
        // Removing listeners drops the views' references to the activity through the anonymous
        // listeners.
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        viewCancelPhone.setOnClickListener(null);
        viewCancelPhone = null;
        viewCancelCode.setOnClickListener(null);
        viewCancelCode = null;
        viewCancelPasswd.setOnClickListener(null);
        viewCancelPasswd = null;
        viewCancelRepasswd.setOnClickListener(null);
        viewCancelRepasswd = null;
        // The toolbar bindings are released last, mirroring the constructor, which bound them
        // first.
        super.unbind();
    }
}
