/*
 * Binds MyClueListActivity's views: the constructor looks up nine required views by id, assigns
 * them to the activity's fields, and wires six of them to the activity's viewOnClick through
 * debouncing listeners. unbind reverses this. It nulls the activity fields and detaches the
 * listeners, and it can run only once per binding. The listener views are kept in their own fields
 * so that unbind can still reach them after the activity's references are cleared.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity_ViewBinding;

public class MyClueListActivity_ViewBinding extends ToolbarActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MyClueListActivity target;

  /**
   * The views that own click listeners, kept so unbind can detach them.
   */
  private View backBtnView;
  private View suspiciousClueBtnView;
  private View cancelBtnView;
  private View allSelectBtnView;
  private View clueMapBtnView;
  private View shareBtnView;

  @UiThread
  public MyClueListActivity_ViewBinding(MyClueListActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyClueListActivity_ViewBinding(final MyClueListActivity target, View source) {
    // The parent binding is built first, before this class adds its own views.
    super(target, source);

    this.target = target;

    // A required lookup fails at bind time if the id is missing or has the wrong type, instead of
    // leaving a null field.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'backBtn' and method 'viewOnClick'");
    target.backBtn = Utils.castView(view, R.id.iv_back, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    // The debouncing listener drops rapid repeat clicks before they reach viewOnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_suspicious_clue, "field 'suspiciousClueBtn' and method 'viewOnClick'");
    target.suspiciousClueBtn = Utils.castView(view, R.id.action_suspicious_clue, "field 'suspiciousClueBtn'", ImageView.class);
    suspiciousClueBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancelBtn' and method 'viewOnClick'");
    target.cancelBtn = Utils.castView(view, R.id.tv_cancel, "field 'cancelBtn'", TextView.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_select, "field 'allSelectBtn' and method 'viewOnClick'");
    target.allSelectBtn = Utils.castView(view, R.id.tv_all_select, "field 'allSelectBtn'", TextView.class);
    allSelectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    // tvClueList is bound without a click listener, so taps on it never reach viewOnClick.
    target.tvClueList = Utils.findRequiredViewAsType(source, R.id.tv_my_clue_list, "field 'tvClueList'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_my_clue_map, "field 'tvClueMap' and method 'viewOnClick'");
    target.tvClueMap = Utils.castView(view, R.id.tv_my_clue_map, "field 'tvClueMap'", TextView.class);
    clueMapBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'shareBtn' and method 'viewOnClick'");
    target.shareBtn = Utils.castView(view, R.id.btn_share, "field 'shareBtn'", Button.class);
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyClueListActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
    target.backBtn = null;
    target.suspiciousClueBtn = null;
    target.cancelBtn = null;
    target.allSelectBtn = null;
    target.tvClueList = null;
    target.tvClueMap = null;
    target.shareBtn = null;

    // Each listener is detached before its view reference is dropped.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    suspiciousClueBtnView.setOnClickListener(null);
    suspiciousClueBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    allSelectBtnView.setOnClickListener(null);
    allSelectBtnView = null;
    clueMapBtnView.setOnClickListener(null);
    clueMapBtnView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;

    // The parent's bindings are released last.
    super.unbind();
  }
}
