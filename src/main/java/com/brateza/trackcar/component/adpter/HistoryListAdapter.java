/*
 * Binds history entries to ListView rows showing the plate number, labels for the GPS, clue and
 * violation flags, the delivery place and a red dot. Rows are reused through a holder stored as
 * the view's tag, and each bind sets both branches of every flag so nothing from a reused row
 * carries over. The list reference is set by a constructor or by setData without copying or
 * redrawing.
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
import com.brateza.trackcar.model.History;

import java.util.ArrayList;
import java.util.List;

/**
 * 功    能：历史列表的适配器
 */
public class HistoryListAdapter extends BaseAdapter {
    /**
     * 历史对象集合
     */
    private List<History> mData;

    /**
     * Starts with an empty list so getCount is 0 until data arrives.
     */
    public HistoryListAdapter() {
        this.mData = new ArrayList<>();
    }

    public HistoryListAdapter(List<History> data) {
        // The given list is used directly, and a null list would make getCount throw.
        this.mData = data;
    }

    /**
     * 设置数据源
     * @param data 数据源
     */
    public void setData(List<History> data) {
        // Only the reference changes; the rows update after notifyDataSetChanged is called.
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
        HistoryViewHolder holder;
        //1.判断缓存是否存在
        if (convertView == null) {
            // With attachToRoot false, the parent's layout params are applied while the ListView
            // adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, parent,
                false);
            // The holder caches the row's child views so recycled rows skip the lookups.
            holder = new HistoryViewHolder();
            // 绑定查找控件
            holder.carNoView =convertView.findViewById(R.id.tv_carNo);
            holder.rewardMoneyView =convertView.findViewById(R.id.tv_rewardMoney);
            holder.gpsView = convertView.findViewById(R.id.tv_gps);
            holder.clueView = convertView.findViewById(R.id.tv_clue);
            holder.violationView = convertView.findViewById(R.id.tv_violation);
            holder.addressView = convertView.findViewById(R.id.tv_address);
            holder.redDocView = convertView.findViewById(R.id.iv_red_doc);
            // 给convertView设置缓存对象
            convertView.setTag(holder);
        } else {
            // The tag was set when this row was inflated in the branch above.
            holder = (HistoryViewHolder)convertView.getTag();
        }
        History history = mData.get(position);
        // Unlike the reward list, the plate is shown here as stored, with no masking.
        holder.carNoView.setText(history.getCarNo());
        // The row view's context supplies the format strings, drawables and colors for the
        // bindings below.
        Context context = convertView.getContext();
        // The GPS flag switches the badge background between the blue and gray selectors.
        if (history.isGpsFlag()) {
            holder.gpsView.setText(context.getString(R.string.gps_flag_str, "有"));
            holder.gpsView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_button_selector));
        } else {
            holder.gpsView.setText(context.getString(R.string.gps_flag_str, "无"));
            holder.gpsView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.glay_button_selector));
        }
        // The clue and violation flags change only the text color, colorPrimary when set and
        // sbc_snippet_text otherwise.
        if (history.isClueFlag()) {
            holder.clueView.setText(context.getString(R.string.clue_flag_str, "有"));
            holder.clueView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.clueView.setText(context.getString(R.string.clue_flag_str, "无"));
            holder.clueView.setTextColor(context.getResources().getColor(R.color.sbc_snippet_text));
        }
        if (history.isIllegalFlag()) {
            // This uses violation_str, a different format resource from the reward list's
            // violation_str_no_msg_str.
            holder.violationView.setText(context.getString(R.string.violation_str, "有"));
            holder.violationView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.violationView.setText(context.getString(R.string.violation_str, "无"));
            holder.violationView.setTextColor(context.getResources().getColor(R.color.sbc_snippet_text));
        }
        // The delivery place passes through Util.formatText with no surrounding format string.
        holder.addressView.setText(Util.formatText(history.getDeliveryPlace()));
        // Only the value 1 shows the red dot, and any other value hides it.
        if (history.getRedDot() == 1) {
            holder.redDocView.setVisibility(View.VISIBLE);
        } else {
            holder.redDocView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * ViewHolder缓存对象
     */
    class HistoryViewHolder {
       TextView carNoView;
       TextView rewardMoneyView;
       TextView gpsView;
       TextView clueView;
       TextView addressView;
       TextView violationView;
       ImageView redDocView;
    }
}
