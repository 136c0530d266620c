/*
 * Connects ModifyPasswordActivity's annotated fields to views in its layout and routes
 * submit-button clicks to viewOnClick. unbind releases those same references later. Each class
 * clears its own bindings and then hands off to the superclass, which the constructor likewise
 * calls first.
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

public class ModifyPasswordActivity_ViewBinding extends ToolbarActivity_ViewBinding {
    private ModifyPasswordActivity target;

    private View submitView;

    @UiThread
    public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's content
        // can be found by id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target, View source) {
        super(target, source);

        this.target = target;

        // The quoted text names the field in the error raised when a required view is missing or
        // is of another type.
        target.mOldPasswd = Utils.findRequiredViewAsType(source, R.id.modify_passwd_old_pass, "field 'mOldPasswd'", EditText.class);
        target.mNewPasswd = Utils.findRequiredViewAsType(source, R.id.modify_passwd_new_pass, "field 'mNewPasswd'", EditText.class);
        target.mRepNewPasswd = Utils.findRequiredViewAsType(source, R.id.modify_passwd_rep_new_pass, "field 'mRepNewPasswd'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.modify_passwd_submit_btn, "field 'mSubmitBtn' and method 'viewOnClick'");
        target.mSubmitBtn = Utils.castView(view, R.id.modify_passwd_submit_btn, "field 'mSubmitBtn'", Button.class);
        // The raw view is kept so unbind can detach the click listener even after the typed field
        // has been nulled.
        submitView = view;
        // The debouncing listener drops a repeat click that arrives before the previous one is
        // handled, so a quick double tap does not send two password requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewOnClick(v);
            }
        });
        target.mErrMsg = Utils.findRequiredViewAsType(source, R.id.modify_passwd_err_msg, "field 'mErrMsg'", TextView.class);
    }

    @Override
    public void unbind() {
        ModifyPasswordActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOldPasswd = null;
        target.mNewPasswd = null;
        target.mRepNewPasswd = null;
        target.mSubmitBtn = null;
        target.mErrMsg = null;

        // Removing the listener drops the anonymous listener's reference back to the activity.
        submitView.setOnClickListener(null);
        submitView = null;

        // Called last so the superclass releases its own bindings after this class's fields are
        // cleared.
        super.unbind();
    }
}
