/*
 * Sends clicks on the toolbar back view to the owning activity's handleBackClick, inside the trace
 * engine's click enter and exit hooks.
 */
package com.brateza.trackcar;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BackClickListener implements View.OnClickListener {
  private final ToolbarActivity activity;

  BackClickListener(ToolbarActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    activity.handleBackClick(view);
    // Exit follows the handler so the traced click closes after it runs.
    NBSEventTraceEngine.onClickEventExit();
  }
}
