/*
 * Click listener that remembers one list position. On each click it passes that position and the
 * clicked view to its adapter's handleItemClick, with NBS click-event trace calls before and
 * after.
 */
package com.brateza.trackcar.component.adpter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ClueOrderClickListener implements View.OnClickListener
{
    private final ClueOrderRecyclerViewAdapter adapter;

    /**
     * Final, so the listener always reports the position it was built with.
     */
    private final int position;

    ClueOrderClickListener(final ClueOrderRecyclerViewAdapter adapter, final int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        adapter.handleItemClick(position, view);
        NBSEventTraceEngine.onClickEventExit();
    }
}
