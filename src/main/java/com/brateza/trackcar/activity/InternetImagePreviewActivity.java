/*
 * Shows a swipeable gallery of images loaded by path or URL, with a "current/total" counter over
 * it. initViews reads the image list and the starting index from the launching intent and writes
 * the first counter text. initDatas then attaches the pager adapter, jumps to the starting page
 * and registers the listener that keeps the counter in step. The adapter and the listener both
 * read the shared pathList, so it has to be filled before the adapter is attached. The lifecycle
 * overrides only report events to the tracing engine before delegating to super.
 */
package com.brateza.trackcar.activity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;

import java.util.ArrayList;

/**
 * 查看网络图片
 */
@NBSInstrumented
public class InternetImagePreviewActivity extends ToolbarActivity implements TraceFieldInterface {

    @BindView(R.id.look_vpager)
    ViewPager viewPager;

    @BindView(R.id.page_lin)
    LinearLayout pageLin;
    @BindView(R.id.page_text)
    TextView pageText;
    /**
     * Image sources from intent extra param_1; each entry is handed as-is to Glide for loading.
     */
    private ArrayList<String> pathList;
    /**
     * Zero-based page to open first; defaults to 0 when the extra param_2 is absent.
     */
    private int currPosition;
    @Override
    protected int getTopTitle() {
        return R.string.clue_car_preview_data_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_internet_image_preview;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        super.initViews();
        // The intent must carry param_1, because the counter line below and the adapter's getCount
        // both call size() on this list.
        pathList = getIntent().getStringArrayListExtra("param_1");//要预览的文件
        currPosition = getIntent().getIntExtra("param_2", 0); //点击条目下标
        pageLin.setAlpha(0.5f);
        // The counter is one-based: opening at index 2 of 5 images shows "3/5".
        pageText.setText((currPosition+1)+"/"+pathList.size());
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        viewPager.setAdapter(mPagerAdapter);
        // The listener is added only after this jump, so the initial page is not reported to it;
        // that is why initViews writes the first counter text itself.
        viewPager.setCurrentItem(currPosition);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void viewOnClick(View v) {

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            // Keeps the counter in step while swiping, e.g. landing on position 0 of 4 images
            // shows "1/4".
            pageText.setText((position + 1) + "/" + pathList.size());
            NBSEventTraceEngine.onPageSelectedExit();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pathList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough to match them.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; the view is attached to the pager below, and destroyItem
            // removes it again when the page leaves the pager's retained range.
            View convertView = LayoutInflater.from(InternetImagePreviewActivity.this).inflate(
                    R.layout.internet_image_preview_page, null);

            ImageView imageView = convertView.findViewById(R.id.page_image);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The same default drawable shows while loading and on failure; DiskCacheStrategy.ALL
            // lets Glide reuse cached data when a destroyed page is instantiated again.
            Glide.with(InternetImagePreviewActivity.this).load(pathList.get(position))
                    .placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

            container.addView(convertView);
            return convertView;
        }
    };

    @Override
    public void onPostCreate(Bundle bundle) {
        // Each lifecycle override reports the event with this class name to the tracing engine
        // before calling super.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
