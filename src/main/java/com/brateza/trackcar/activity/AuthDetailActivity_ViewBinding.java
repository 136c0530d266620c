/*
 * Connects the right toolbar button of AuthDetailActivity to its viewOnClick after the base
 * bindings are made, and undoes this on unbind.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;

public class AuthDetailActivity_ViewBinding extends BaseWebActivity_ViewBinding {
    private AuthDetailActivity target;

    private View btnToolbarRightView;

    @UiThread
    public AuthDetailActivity_ViewBinding(AuthDetailActivity target) {
        // Uses the window's decor view as the root when no source view is given.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AuthDetailActivity_ViewBinding(final AuthDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_toolbar_right, "method 'viewOnClick'");
        btnToolbarRightView = view;
        // A debouncing listener drops repeat taps in quick succession, so one tap sends one save
        // or delete request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.viewOnClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind fails because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;

        btnToolbarRightView.setOnClickListener(null);
        btnToolbarRightView = null;

        super.unbind();
    }
}
