package com.brateza.trackcar.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Forwards clicks to MainActivity's onCloseSuspiciousDialogClick, bracketed by
 * the NBS click enter and exit calls.
 */
@NBSInstrumented
final class SuspiciousClueDialogClickListener implements View.OnClickListener {
  private final MainActivity activity;

  SuspiciousClueDialogClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    activity.onCloseSuspiciousDialogClick(view);
    NBSEventTraceEngine.onClickEventExit();
  }
}
