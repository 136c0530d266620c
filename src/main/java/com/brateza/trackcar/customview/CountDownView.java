/*
 * A button that asks for a verification code and then counts down, tied to a phone EditText by
 * setUserEdit. Its text watcher regroups the input as 3-4-4 digits, clears or sets the error
 * label, toggles the clear button and decides whether the button is enabled. onClick calls the
 * listener's onPre and starts run, which reposts itself on the view each second until left reaches
 * 0. It then restores the resend text, re-enables the button for a valid phone and calls
 * onComplete. left is nonzero while a countdown runs, which stops the watcher from enabling the
 * button during it.
 */
package com.brateza.trackcar.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brateza.trackcar.R;
import com.brateza.trackcar.common.util.RegularUtil;
import com.brateza.trackcar.helper.CaptchaListener;

/**
 * The "get code" button. It owns the phone field given to setUserEdit: it formats the number as
 * "138 1234 5678", shows the phone error, shows the clear button while there is text, and is
 * enabled only for a valid phone while no countdown runs. A click calls onPre and counts down 60
 * seconds; at the end it calls onComplete with its new text.
 */
public class CountDownView extends AppCompatButton implements View.OnClickListener, Runnable {
    private static final int SECONDS = 60;
    private CaptchaListener captchaListener;
    /**
     * Stays null until setUserEdit is called. Until then isPhoneValid returns false, so the button
     * stays disabled after a countdown.
     */
    private EditText phoneEdit;
    /**
     * Seconds left in the running countdown, counted down by run.
     */
    private int left;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setCaptchaListener(CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    public void setUserEdit(final EditText phone, final TextView errMsg, final View cancelBtn) {
        phoneEdit = phone;
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errMsg.setText("");
                errMsg.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For "13812345678" the digits are 11 long. Inserting at 7 before 3 keeps the
                // first index valid, giving "138 1234 5678". Any 12th digit is cut off.
                String digits = s.toString().replace(" ", "");
                if (digits.length() > 11) digits = digits.substring(0, 11);
                StringBuilder formatted = new StringBuilder(digits);
                if (digits.length() > 7) formatted.insert(7, ' ');
                if (digits.length() > 3) formatted.insert(3, ' ');
                // Replacing the text fires this watcher again. The second pass finds the text
                // already formatted and goes on past this check, so the recursion stops there.
                if (!formatted.toString().equals(s.toString())) {
                    // Runs this watcher again with the formatted text.
                    s.replace(0, s.length(), formatted);
                    return;
                }
                // The clear button hides for empty text or when the field has no focus.
                cancelBtn.setVisibility(digits.isEmpty() || !phone.hasFocus() ? View.GONE : View.VISIBLE);
                // The error shows only once all 11 digits are in and fail telRegex, so partial
                // input is not flagged.
                if (digits.length() == 11 && !digits.matches(RegularUtil.telRegex)) {
                    errMsg.setText(R.string.phone_type_str);
                    errMsg.setVisibility(View.VISIBLE);
                }
                setEnabled(left == 0 && isPhoneValid());
            }
        });
    }

    private boolean isPhoneValid() {
        return phoneEdit != null && phoneEdit.getText().toString().replace(" ", "").matches(RegularUtil.telRegex);
    }

    @Override
    public void onClick(View v) {
        if (captchaListener != null) captchaListener.onPre();
        left = SECONDS;
        // left is set to 60 before run, so the first call shows 60 and schedules the next tick.
        // The button stays disabled for the whole count.
        setEnabled(false);
        run();
    }

    @Override
    public void run() {
        if (left > 0) {
            // The text shows the count before it is decremented, so it runs from 60 down to 1. The
            // 61st call, with left at 0, ends the countdown about 60 seconds after the click.
            setText(getContext().getString(R.string.captcha_countdown_str, left));
            left--;
            postDelayed(this, 1000);
        } else {
            setText(R.string.captcha_resend_str);
            setEnabled(isPhoneValid());
            // onComplete receives the resend text that was just set.
            if (captchaListener != null) captchaListener.onComplete(getText().toString());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so the view stops reposting itself once it leaves the window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
