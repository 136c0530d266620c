/*
 * Binds SuspiciousListActivity's list view and its empty view on top of the toolbar bindings; both
 * ids are required. unbind may run only once and nulls both fields before the superclass unbinds.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

public class SuspiciousListActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private SuspiciousListActivity target;

  @UiThread
  public SuspiciousListActivity_ViewBinding(SuspiciousListActivity target) {
    // The window's decor view is the root used to find both views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuspiciousListActivity_ViewBinding(SuspiciousListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    SuspiciousListActivity target = this.target;
    // The first call nulls target, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;

    super.unbind();
  }
}
