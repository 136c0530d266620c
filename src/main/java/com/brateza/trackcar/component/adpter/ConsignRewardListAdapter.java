/*
 * Binds reward offers to ListView rows. Each row shows a masked plate number, the formatted reward
 * amount, badges for the GPS, clue and violation flags, an optional red dot, the car brand and the
 * delivery place. getView reuses rows through a holder stored as the view's tag and rewrites all
 * eight holder views from the Reward at that position, setting both branches of each flag so a
 * recycled row keeps none of its earlier look. The list comes from a constructor or from setData,
 * and neither copies it nor triggers a redraw.
 */
package com.brateza.trackcar.component.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateza.trackcar.R;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.model.Reward;

import java.util.ArrayList;
import java.util.List;

/**
 * 功    能：悬赏列表的适配器
 */
public class ConsignRewardListAdapter extends BaseAdapter {
    /**
     * 悬赏对象集合
     */
    private List<Reward> mData;

    /**
     * Starts with an empty list so getCount is 0 until data arrives.
     */
    public ConsignRewardListAdapter() {
        this.mData = new ArrayList<>();
    }

    /**
     * The given list is used directly, and a null list would make getCount throw.
     */
    public ConsignRewardListAdapter(List<Reward> data) {
        this.mData = data;
    }

    /**
     * 设置数据源
     * @param data 数据源
     */
    public void setData(List<Reward> data) {
        // Only the reference changes; the ListView shows the new rows after notifyDataSetChanged.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsignRewardViewHolder holder;
        //1.判断缓存是否存在
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.consign_reward_list_item, parent,
                            false);
            // The holder caches the eight child views so recycled rows skip the lookups.
            holder = new ConsignRewardViewHolder();
            // 绑定查找控件
            holder.carNoView = convertView.findViewById(R.id.tv_carNo);
            holder.rewardMoneyView = convertView.findViewById(R.id.tv_rewardMoney);
            holder.gpsView = convertView.findViewById(R.id.tv_gps);
            holder.illegalView = convertView.findViewById(R.id.tv_illegal);
            holder.clueView = convertView.findViewById(R.id.tv_clue);
            holder.carBrandView = convertView.findViewById(R.id.tv_carBrand);
            holder.addressView = convertView.findViewById(R.id.tv_address);
            holder.redDotView = convertView.findViewById(R.id.iv_red_view);
            // 给convertView设置缓存对象
            convertView.setTag(holder);
        } else {
            holder = (ConsignRewardViewHolder)convertView.getTag();
        }
        Reward reward = mData.get(position);
        // The pattern keeps one non-space character, replaces the next with an asterisk and keeps
        // the four after it, and replaceAll repeats this on the rest of the text. For example,
        // ABC1234 matches A, B and C123 and becomes A*C1234, while fewer than six consecutive
        // non-space characters leave the value unchanged. A null plate throws here.
        String carNo = reward.getCarNo().replaceAll("(\\S{1})\\S{1}(\\S{4})",
                "$1*$2");
        holder.carNoView.setText(carNo);
        // The amount arrives as a string; Double.parseDouble throws NumberFormatException on
        // non-numeric text and NullPointerException on null.
        double rewardMoney = Double.parseDouble(reward.getRewardMoney());
        holder.rewardMoneyView.setText(Util.formatNumber(rewardMoney));
        Context context = convertView.getContext();
        // The flag picks both the word passed into the format string and the badge background, and
        // both branches set both so a recycled row is fully overwritten.
        if (reward.isGpsFlag()) {
            holder.gpsView.setText(context.getString(R.string.gps_flag_str, "有"));
            holder.gpsView.setBackgroundDrawable(convertView.getResources().
                    getDrawable(R.drawable.green_text_selector));
        } else {
            holder.gpsView.setText(context.getString(R.string.gps_flag_str, "无"));
            holder.gpsView.setBackgroundDrawable(convertView.getResources().
                    getDrawable(R.drawable.gray_text_selector));
        }
        // Unlike the GPS and violation badges, the clue flag changes only the text color, blue
        // when set and dark gray otherwise.
        if (reward.isClueFlag()) {
            holder.clueView.setText(context.getString(R.string.clue_flag_str, "有"));
            holder.clueView.setTextColor(convertView.getResources().getColor(R.color.blue));
        } else {
            holder.clueView.setText(context.getString(R.string.clue_flag_str, "无"));
            holder.clueView.setTextColor(convertView.getResources().getColor(R.color.gray_dark));
        }
        if (reward.isIllegalFlag()) {
            holder.illegalView.setText(context.getString(R.string.violation_str_no_msg_str, "有"));
            holder.illegalView.setBackgroundDrawable(convertView.getResources().
                    getDrawable(R.drawable.orange_text_selector));
        } else {
            holder.illegalView.setText(context.getString(R.string.violation_str_no_msg_str, "无"));
            holder.illegalView.setBackgroundDrawable(convertView.getResources().
                    getDrawable(R.drawable.gray_text_selector));
        }
        // Only the value 1 shows the red dot, and any other value hides it.
        if (reward.getRedDot() == 1) {
            holder.redDotView.setVisibility(View.VISIBLE);
        } else {
            holder.redDotView.setVisibility(View.GONE);
        }
        // Brand and place pass through Util.formatText before they are placed into their format
        // strings.
        holder.carBrandView.setText(context.getString(R.string.car_brand_str,
                Util.formatText(reward.getCarBrand())));
        holder.addressView.setText(context.getString(R.string.delivery_place_str,
                Util.formatText(reward.getDeliveryPlace())));
        return convertView;
    }

    /**
     * ViewHolder缓存对象
     */
    class ConsignRewardViewHolder {
        TextView carNoView;
        TextView rewardMoneyView;
        TextView gpsView;
        TextView illegalView;
        TextView clueView;
        TextView carBrandView;
        TextView addressView;
        ImageView redDotView;
    }
}
