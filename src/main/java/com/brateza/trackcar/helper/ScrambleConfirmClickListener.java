/*
 * Sends taps on the dialog's grab button to JPustSetting.onScrambleConfirmed, which posts grab
 * type 2. Each call is wrapped between NBSEventTraceEngine's click enter and exit calls.
 */
package com.brateza.trackcar.helper;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ScrambleConfirmClickListener implements View.OnClickListener {
    private final JPustSetting setting;

    ScrambleConfirmClickListener(JPustSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        setting.onScrambleConfirmed(v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
