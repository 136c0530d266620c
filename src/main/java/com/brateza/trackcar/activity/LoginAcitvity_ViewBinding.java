/*
 * Connects the login screen's fields to their layout views and routes its five clickable views to
 * viewOnClick. Each clickable view is kept in a field of its own so that unbind can later detach
 * its listener, while the text fields and the error line are only assigned. The listeners are
 * DebouncingOnClickListener instances, which drop rapid repeat clicks before they reach
 * viewOnClick. unbind nulls the target's fields, removes every listener, clears the stored target
 * and then lets the superclass release its bindings.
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

public class LoginAcitvity_ViewBinding extends ToolbarActivity_ViewBinding {
    private LoginAcitvity target;

    /**
     * Held only so that unbind can remove the listeners; register and find-password have no field
     * in the activity.
     */
    private View viewCancelPhone;
    private View viewCancelPasswd;
    private View viewSignIn;
    private View viewRegister;
    private View viewFindPassword;

    @UiThread
    public LoginAcitvity_ViewBinding(LoginAcitvity target) {
        // Looks views up from the window's decor view, so the content layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginAcitvity_ViewBinding(final LoginAcitvity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mLoginPhone = Utils.findRequiredViewAsType(source, R.id.login_phone, "field 'mLoginPhone'", EditText.class);
        target.mLoginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mLoginPassword'", EditText.class);
        // Looked up as a plain View first, so the same reference serves both the cast field and
        // the click listener.
        view = Utils.findRequiredView(source, R.id.btn_signin, "field 'mSignBtn' and method 'viewOnClick'");
        target.mSignBtn = Utils.castView(view, R.id.btn_signin, "field 'mSignBtn'", Button.class);
        viewSignIn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewOnClick(v);
            }
        });
        target.mErrMsg = Utils.findRequiredViewAsType(source, R.id.error_msg, "field 'mErrMsg'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel_phone, "field 'btnCancelPhone' and method 'viewOnClick'");
        target.btnCancelPhone = Utils.castView(view, R.id.btn_cancel_phone, "field 'btnCancelPhone'", ImageButton.class);
        viewCancelPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel_passwd, "field 'btnCancelPasswd' and method 'viewOnClick'");
        target.btnCancelPasswd = Utils.castView(view, R.id.btn_cancel_passwd, "field 'btnCancelPasswd'", ImageButton.class);
        viewCancelPasswd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewOnClick(v);
            }
        });
        // Register and find-password are bound for clicks only; their ids reach viewOnClick, which
        // opens the matching screen.
        view = Utils.findRequiredView(source, R.id.btn_register, "method 'viewOnClick'");
        viewRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.find_password_btn, "method 'viewOnClick'");
        viewFindPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewOnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        LoginAcitvity target = this.target;
        // Guards against a second unbind, which would otherwise act on views already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoginPhone = null;
        target.mLoginPassword = null;
        target.mSignBtn = null;
        target.mErrMsg = null;
        target.btnCancelPhone = null;
        target.btnCancelPasswd = null;

        // The listeners hold the activity through target, so detaching them releases that
        // reference.
        viewSignIn.setOnClickListener(null);
        viewSignIn = null;
        viewCancelPhone.setOnClickListener(null);
        viewCancelPhone = null;
        viewCancelPasswd.setOnClickListener(null);
        viewCancelPasswd = null;
        viewRegister.setOnClickListener(null);
        viewRegister = null;
        viewFindPassword.setOnClickListener(null);
        viewFindPassword = null;

        // Superclass unbinding runs last, after this class's own fields and listeners are cleared.
        super.unbind();
    }
}
