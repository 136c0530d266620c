/*
 * Shows a fixed set of full-screen images in a ViewPager that makes one ImageView per page as it
 * is needed and removes it when paged out. The start button is looked up by hand, its visibility
 * follows the selected page, and a tap opens MainActivity and closes the guide.
 */
package com.brateza.trackcar.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brateza.trackcar.BaseActivity;
import com.brateza.trackcar.R;

/**
 * First-run guide: a few pages; the last one leads to MainActivity.
 */
public class GuideActivity extends BaseActivity {

    private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    private View startBtn;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    protected int getTopTitle() {
        // No title; BaseActivity itself never reads this value.
        return 0;
    }

    @Override
    protected void initViews() {
        startBtn = findViewById(R.id.btn_guide_start);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewOnClick(v);
            }
        });
        ViewPager pager = findViewById(R.id.guide_viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews that instantiateItem returns, so identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(GuideActivity.this);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page the pager drops, so only the pages it keeps stay in the
                // container.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Visible only on the last index, which is position 2 with three pages. This runs
                // on page changes only, so before any swipe the first page relies on the layout's
                // initial visibility.
                startBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void viewOnClick(View v) {
        forwardAcitivty(MainActivity.class);
        // Finishing removes the guide from the back stack, so back from MainActivity doesn't
        // return here.
        finish();
    }
}
