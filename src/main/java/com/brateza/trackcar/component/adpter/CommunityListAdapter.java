/*
 * Fills a ListView with community posts, each row showing the poster's avatar, the description,
 * the formatted add time and up to three tag labels. getView reuses recycled rows through a holder
 * stored as the view's tag, then binds the post at that position from the list given to setData.
 * setData only swaps the list reference, so the rows change on screen only after
 * notifyDataSetChanged is called.
 */
package com.brateza.trackcar.component.adpter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.brateza.trackcar.BaseApplication;
import com.brateza.trackcar.R;
import com.brateza.trackcar.common.util.TimeUitl;
import com.brateza.trackcar.customview.CircleImageView;
import com.brateza.trackcar.model.Community;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功     能：社区列表适配器
 */

public class CommunityListAdapter extends BaseAdapter {

    /**
     * 数据源
     */
    private List<Community> mData = new ArrayList<>();

    /**
     * 设置数据源的方法
     * @param data 数据源
     */
    public void setData(List<Community> data) {
        // No copy is made and no redraw is triggered here; a null list would make getCount throw a
        // NullPointerException.
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow its post when the list changes.
        return position;
    }

    @SuppressLint("CutPasteId")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommunityViewHolder holder;
        //1.判断缓存是否存在
        if (convertView == null) {
            // With attachToRoot false, the parent's layout params are applied while the ListView
            // still adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.community_list_item, parent,
                            false);
            // The holder caches the six child views, so a recycled row needs no findViewById
            // calls.
            holder = new CommunityViewHolder();
            // 绑定查找控件
            holder.avatar = convertView.findViewById(R.id.community_user_avater);
            holder.explain = convertView.findViewById(R.id.community_explain);
            holder.addTime = convertView.findViewById(R.id.community_add_time);
            holder.tagOne = convertView.findViewById(R.id.community_tag_one);
            holder.tagTwo = convertView.findViewById(R.id.community_tag_two);
            holder.tagThree = convertView.findViewById(R.id.community_tag_three);
            // 给convertView设置缓存对象
            convertView.setTag(holder);
        } else {
            // The tag was set when this row was inflated in the branch above.
            holder = (CommunityViewHolder)convertView.getTag();
        }

        Community community = mData.get(position);
        // 社区添加的时间
        long addTime = Long.parseLong(community.getAddTime());
        // The add time is stored as a string holding a millisecond epoch count; Long.parseLong
        // throws NumberFormatException on null or non-numeric text, and TimeUitl.getYmdMd turns
        // the resulting Date into the displayed text.
        String time = TimeUitl.getYmdMd(new Date(addTime));
        holder.addTime.setText(time);
        holder.explain.setText(community.getExplain());
        // TextUtils.isEmpty covers both null and "", and in either case the bundled default avatar
        // is shown without starting a Glide load.
        if (TextUtils.isEmpty(community.getPhotoName())) {
            holder.avatar.setImageResource(R.drawable.default_avater);
        } else {
            // Loading with the application context ties the request to the app's lifecycle rather
            // than to the hosting screen.
            Glide.with(BaseApplication.getAppContext()).load(community.getPhotoName()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatar);
        }
        List<String> tags = community.getTag();
        // 复用的视图可能隐藏过标签，先恢复显示
        holder.tagOne.setVisibility(View.VISIBLE);
        holder.tagTwo.setVisibility(View.VISIBLE);
        holder.tagThree.setVisibility(View.VISIBLE);
        // Each case hides the tag views beyond the tag count. For example, two tags fill tagOne
        // and tagTwo and hide tagThree, while zero tags hide all three.
        switch (tags.size()) {
            case 0:
                holder.tagOne.setVisibility(View.GONE);
                holder.tagTwo.setVisibility(View.GONE);
                holder.tagThree.setVisibility(View.GONE);
                break;
            case 1:
                holder.tagOne.setText(tags.get(0));
                holder.tagTwo.setVisibility(View.GONE);
                holder.tagThree.setVisibility(View.GONE);
                break;
            case 2:
                holder.tagOne.setText(tags.get(0));
                holder.tagTwo.setText(tags.get(1));
                holder.tagThree.setVisibility(View.GONE);
                break;
            case 3:
                holder.tagOne.setText(tags.get(0));
                holder.tagTwo.setText(tags.get(1));
                holder.tagThree.setText(tags.get(2));
                break;
        }
        // When a recycled row was passed in, the same object is returned after rebinding.
        return convertView;
    }

    /**
     * ViewHolder缓存对象
     */
    class CommunityViewHolder {
        /**
         * 用户头像
         */
        CircleImageView avatar;
        /**
         * 社区说明
         */
        TextView explain;
        /**
         * 社区添加时间
         */
        TextView addTime;
        /**
         * 第一个标签
         */
        TextView tagOne;
        /**
         * 第二个标签
         */
        TextView tagTwo;
        /**
         * 第三个标签
         */
        TextView tagThree;
    }
}
