/*
 * Feeds a ViewPager with one page per community post. Each page shows the avatar, description and
 * up to three tags, plus a button that opens the post's detail screen or the login screen. Pages
 * are inflated fresh in instantiateItem and removed in destroyItem, with the page view itself as
 * the key object. setmData and notifyDataSetChanged set mChildCount to the page count, and
 * getItemPosition then answers POSITION_NONE for that many calls, which makes the ViewPager drop
 * and rebuild its current pages instead of keeping stale ones.
 */
package com.brateza.trackcar.component.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.brateza.trackcar.BaseApplication;
import com.brateza.trackcar.R;
import com.brateza.trackcar.activity.CommunityDetailActivity;
import com.brateza.trackcar.activity.LoginAcitvity;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.customview.CircleImageView;
import com.brateza.trackcar.model.Community;

import java.util.List;

/**
 * 功   能：社区viewpager
 */
public class HomePagerAdapter extends PagerAdapter {
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 列表数据源
     */
    private List<Community> mData;

    /**
     * 子视图数量标志
     */
    private int mChildCount = 0;

    /**
     * 构造方法
     * @param context 上下文
     * @param data 数据源
     */
    public HomePagerAdapter(Context context, List<Community> data) {
        // The context serves both for inflating pages and for starting activities from the button.
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list would throw here, so data must be set before the pager asks for its count.
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the view and its key object are the
        // same.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container at the end of this
        // method.
        View v = LayoutInflater.from(mContext).inflate(R.layout.home_viewpager_item, container, false);
        CircleImageView avatarView = v.findViewById(R.id.community_user_avater);
        TextView explainView = v.findViewById(R.id.community_explain);
        TextView tagOneView = v.findViewById(R.id.community_tag_one);
        TextView tagTwoView = v.findViewById(R.id.community_tag_two);
        TextView tagThreeView = v.findViewById(R.id.community_tag_three);
        Button needButton = v.findViewById(R.id.need_btn);
        // Declared final so the click listener below can capture the post.
        final Community community = mData.get(position);
        explainView.setText(community.getExplain());
        // TextUtils.isEmpty covers null and "", and either case shows the default avatar without a
        // Glide load.
        if (TextUtils.isEmpty(community.getPhotoName())) {
            avatarView.setImageResource(R.drawable.default_avater);
        } else {
            Glide.with(BaseApplication.getAppContext()).load(community.getPhotoName()).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarView);
        }
        List<String> tags = community.getTag();
        // Each page is freshly inflated, so no visibility reset is needed. With more than 3 tags
        // the first three are shown.
        switch (tags.size()) {
            // An empty tag list hides all three tag views.
            case 0:
                tagOneView.setVisibility(View.GONE);
                tagTwoView.setVisibility(View.GONE);
                tagThreeView.setVisibility(View.GONE);
                break;
            case 1:
                tagOneView.setText(tags.get(0));
                tagTwoView.setVisibility(View.GONE);
                tagThreeView.setVisibility(View.GONE);
                break;
            case 2:
                tagOneView.setText(tags.get(0));
                tagTwoView.setText(tags.get(1));
                tagThreeView.setVisibility(View.GONE);
                break;
            default:
                tagOneView.setText(tags.get(0));
                tagTwoView.setText(tags.get(1));
                tagThreeView.setText(tags.get(2));
                break;
        }
        // A post whose id is -1 gets no click listener, so its button does nothing when tapped.
        if (community.getId() != -1) {
            needButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enter and exit calls wrap the click handling on both sides for the
                    // click-trace engine.
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Without a login, the login screen opens and the post is not passed on.
                    if (!Util.isLogin()) {
                        Intent intent = new Intent(mContext, LoginAcitvity.class);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, CommunityDetailActivity.class);
                        // NEW_TASK lets the start succeed when mContext is not an activity
                        // context, and CLEAR_TOP removes activities above an existing detail
                        // screen in the task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The post travels under the key param_1, which the receiving screen must
                        // read with the same key.
                        intent.putExtra("param_1", community);
                        mContext.startActivity(intent);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        // The page is added to the container before it is returned, as ViewPager expects.
        container.addView(v);
        return v;
    }
    public void setmData(List<Community> mData) {
        this.mData = mData;
        // This goes through the override below, so mChildCount is reset before the pager
        // refreshes.
        notifyDataSetChanged();
    }
    public List<Community> getmData() {
        return mData;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so removing it discards the page.
        container.removeView((View)object);
    }

    @Override
    public void notifyDataSetChanged() {
        // For example, with 5 posts the next 5 getItemPosition calls return POSITION_NONE. The
        // count is set before super.notifyDataSetChanged because the pager queries item positions
        // during that call.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Once the counter reaches 0, the default POSITION_UNCHANGED answer keeps pages in place
        // until the next notify.
        if (mChildCount > 0) {
            mChildCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

}
