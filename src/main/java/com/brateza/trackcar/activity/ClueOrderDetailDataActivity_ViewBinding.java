/*
 * Looks up the activity's RecyclerView under a root view and assigns it to the field, then clears
 * that field again on unbind.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

public class ClueOrderDetailDataActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  private ClueOrderDetailDataActivity target;

  @UiThread
  public ClueOrderDetailDataActivity_ViewBinding(ClueOrderDetailDataActivity target) {
    // With no root given, the window's decor view is searched, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClueOrderDetailDataActivity_ViewBinding(ClueOrderDetailDataActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ClueOrderDetailDataActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
