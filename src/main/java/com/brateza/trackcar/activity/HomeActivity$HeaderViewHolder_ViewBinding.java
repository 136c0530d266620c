/*
 * Wires the home list header's views into a HomeActivity.HeaderViewHolder and sends taps on five
 * of them to its viewOnClick. The constructor looks up each view in source by id, requiring it to
 * exist and to match the field's type. It also keeps its own reference to each clickable view so
 * that unbind can later detach their listeners. unbind may run once only: it clears the holder's
 * fields and the listeners, and a second call throws IllegalStateException.
 */
package com.brateza.trackcar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brateza.trackcar.R;

public class HomeActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets this to null, and that null also marks the bindings as already
   * cleared.
   */
  private HomeActivity.HeaderViewHolder target;

  /**
   * Kept here as well as in the holder because unbind nulls the holder's fields before it removes
   * listeners from these views.
   */
  private View newsTitlesView;
  private View communityTitleView;
  private View rankingLayoutView;
  private View myAuthLayoutView;
  private View myClueLayoutView;

  @UiThread
  public HomeActivity$HeaderViewHolder_ViewBinding(final HomeActivity.HeaderViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, quoting the field description, if the id is missing from the
    // layout or the view has another type, so a layout without one of these ids fails at
    // construction.
    target.tvNowClue = Utils.findRequiredViewAsType(source, R.id.tv_now_clue, "field 'tvNowClue'", TextView.class);
    target.tvNowReward = Utils.findRequiredViewAsType(source, R.id.tv_now_reward, "field 'tvNowReward'", TextView.class);
    target.tvAllClue = Utils.findRequiredViewAsType(source, R.id.tv_all_clue, "field 'tvAllClue'", TextView.class);
    target.mAllRewardTv = Utils.findRequiredViewAsType(source, R.id.tv_all_reward, "field 'mAllRewardTv'", TextView.class);
    target.tvAddculeSize = Utils.findRequiredViewAsType(source, R.id.tv_add_cule_size, "field 'tvAddculeSize'", TextView.class);
    View view;
    // Clickable views are first found as plain View, so that the same object can be cast into the
    // field, remembered for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.news_titles, "field 'newsTitles' and method 'viewOnClick'");
    target.newsTitles = Utils.castView(view, R.id.news_titles, "field 'newsTitles'", RelativeLayout.class);
    newsTitlesView = view;
    // DebouncingOnClickListener filters rapid repeat taps before calling doClick. All five
    // clickable views share the holder's single viewOnClick, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.community_title, "field 'communityTitle' and method 'viewOnClick'");
    target.communityTitle = Utils.castView(view, R.id.community_title, "field 'communityTitle'", RelativeLayout.class);
    communityTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_ranking, "field 'rankingLayout' and method 'viewOnClick'");
    target.rankingLayout = Utils.castView(view, R.id.layout_ranking, "field 'rankingLayout'", LinearLayout.class);
    rankingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_myauth, "field 'myAuthLayout' and method 'viewOnClick'");
    target.myAuthLayout = Utils.castView(view, R.id.layout_myauth, "field 'myAuthLayout'", LinearLayout.class);
    myAuthLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_myclue, "field 'myClueLayout' and method 'viewOnClick'");
    target.myClueLayout = Utils.castView(view, R.id.layout_myclue, "field 'myClueLayout'", LinearLayout.class);
    myClueLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOnClick(v);
      }
    });
    // The image and the pager have no click handling, so they are only looked up and cast.
    target.myClueImg = Utils.findRequiredViewAsType(source, R.id.img_my_clue, "field 'myClueImg'", ImageView.class);
    target.homeViewpager = Utils.findRequiredViewAsType(source, R.id.home_viewpager, "field 'homeViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNowClue = null;
    target.tvNowReward = null;
    target.tvAllClue = null;
    target.mAllRewardTv = null;
    target.tvAddculeSize = null;
    target.newsTitles = null;
    target.communityTitle = null;
    target.rankingLayout = null;
    target.myAuthLayout = null;
    target.myClueLayout = null;
    target.myClueImg = null;
    target.homeViewpager = null;

    // Listeners are removed through the references kept in this class, because the holder's own
    // fields were already cleared above.
    newsTitlesView.setOnClickListener(null);
    newsTitlesView = null;
    communityTitleView.setOnClickListener(null);
    communityTitleView = null;
    rankingLayoutView.setOnClickListener(null);
    rankingLayoutView = null;
    myAuthLayoutView.setOnClickListener(null);
    myAuthLayoutView = null;
    myClueLayoutView.setOnClickListener(null);
    myClueLayoutView = null;
  }
}
