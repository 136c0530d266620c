/*
 * Forwards list item clicks to ClueOrderFragment.onItemClicked and wraps each call between
 * NBSEventTraceEngine's enter and exit calls. It keeps a strong reference to the fragment that
 * created it.
 */
package com.brateza.trackcar.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ClueOrderItemClickListener implements AdapterView.OnItemClickListener {
    private final ClueOrderFragment fragment;

    ClueOrderItemClickListener(ClueOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        fragment.onItemClicked(parent, view, position, id);
        NBSEventTraceEngine.onItemClickExit();
    }
}
