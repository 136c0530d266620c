/*
 * Binds HistoryActivity's list view and empty view from the layout after the base binding has
 * handled the toolbar views. unbind clears both fields, and calling it a second time throws.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

public class HistoryActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private HistoryActivity target;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    // The window's decor view serves as the root in which the views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    super(target, source);
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // requested type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;

    super.unbind();
  }
}
