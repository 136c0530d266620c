/*
 * Presents clue orders as four swipeable list pages under four tab labels, each page a
 * ClueOrderFragment created with its own code from 3 to 6. Tapping a label jumps the pager to its
 * page through viewOnClick, and swiping moves the LineIndicator in step through the page-change
 * listener. The order in which fragments are added, the cases in viewOnClick and the indicator's
 * positions all use the same indexes 0 to 3, so adding or reordering a page means changing all
 * three. Lifecycle events are reported to the tracing agent before super runs.
 */
package com.brateza.trackcar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.component.adpter.ClueOrderFragmentPagerAdapter;
import com.brateza.trackcar.customview.LineIndicator;
import com.brateza.trackcar.fragment.ClueOrderFragment;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ClueOrdersActivity extends ToolbarActivity implements TraceFieldInterface {


    @BindView(R.id.clue_order_view_pager_indicator)
    LineIndicator viewPagerIndicator;
    @BindView(R.id.clue_order_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_execute)
    TextView tvExecuteBtn;
    @BindView(R.id.tv_confirming)
    TextView tvConfirmingBtn;
    @BindView(R.id.tv_finish)
    TextView tvFinishBtn;
    @BindView(R.id.tv_expired)
    TextView tvExpiredBtn;

    @Override
    protected int getTopTitle() {
        return R.string.clue_orider_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_clue_order;
    }

    @Override
    protected void initViews() {
        super.initViews();
        List<Fragment> fragments = new ArrayList<>();
        // Page index and fragment code differ by 3: page 0 gets 3, page 3 gets 6.
        fragments.add(ClueOrderFragment.clueOrderFragmentInstance(3));
        fragments.add(ClueOrderFragment.clueOrderFragmentInstance(4));
        fragments.add(ClueOrderFragment.clueOrderFragmentInstance(5));
        fragments.add(ClueOrderFragment.clueOrderFragmentInstance(6));
        ClueOrderFragmentPagerAdapter mAdapter = new ClueOrderFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);


        // The listener field is set by its initializer when the activity is constructed, so it is
        // already non-null here.
        mViewPager.addOnPageChangeListener(clueOrderPagerChangeListener);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void initDatas() {
        super.initDatas();

    }

    @OnClick({R.id.tv_execute, R.id.tv_confirming, R.id.tv_finish, R.id.tv_expired})
    @Override
    protected void viewOnClick(View view) {
        // Each label's case must name the page index of its fragment above; a click on any other
        // view matches no case and does nothing.
        switch (view.getId()) {
            case R.id.tv_execute:
                mViewPager.setCurrentItem(0);
            break;
            case R.id.tv_confirming:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tv_finish:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.tv_expired:
                mViewPager.setCurrentItem(3);
            break;

        }
    }


    private ViewPager.OnPageChangeListener clueOrderPagerChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // positionOffset is the fraction dragged from page position toward position + 1, so
            // halfway from page 1 to page 2 calls scroll(1, 0.5).
            viewPagerIndicator.scroll(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // The tracing enter and exit calls bracket the page-change work.
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            // All labels are reset first so that only the newly selected one stays highlighted.
            viewPagerIndicator.resetTextViewColor();
            viewPagerIndicator.highLightTextView(position);
            NBSEventTraceEngine.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /** NBS add method **/
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }


    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
