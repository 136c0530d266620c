/*
 * Sends taps on the dialog's cancel button to JPustSetting.onScrambleCancelled, which posts grab
 * type 1. Each call is wrapped between NBSEventTraceEngine's click enter and exit calls.
 */
package com.brateza.trackcar.helper;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ScrambleCancelClickListener implements View.OnClickListener {
    private final JPustSetting setting;

    ScrambleCancelClickListener(JPustSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        setting.onScrambleCancelled(v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
