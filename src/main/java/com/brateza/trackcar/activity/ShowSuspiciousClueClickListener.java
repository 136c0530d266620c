/*
 * Click listener tied to one ClueAdd: each click passes that clue and the clicked view to
 * MainActivity's onApplyRewardClick, wrapped in the NBS trace engine's click enter and exit calls.
 */
package com.brateza.trackcar.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.model.ClueAdd;

@NBSInstrumented
final class ShowSuspiciousClueClickListener implements View.OnClickListener {
  private final MainActivity activity;
  private final ClueAdd clueAdd;

  ShowSuspiciousClueClickListener(MainActivity activity, ClueAdd clueAdd) {
    this.activity = activity;
    this.clueAdd = clueAdd;
  }

  @Override
  public void onClick(View view) {
    NBSEventTraceEngine.onClickEventEnter(view, this);
    activity.onApplyRewardClick(clueAdd, view);
    NBSEventTraceEngine.onClickEventExit();
  }
}
