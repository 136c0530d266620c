/*
 * Shows CarDetail.CarInsure records as insure_list_item rows, each either a detail line with icon,
 * message and time or a single empty-state text. getView reuses rows through a holder in the
 * view's tag and formats the optional add time. It then uses the name status code, "1" to "5", to
 * pick the icon, the Chinese message and which of the two parts is visible.
 */
package com.brateza.trackcar.component.adpter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brateza.trackcar.R;
import com.brateza.trackcar.common.util.TimeUitl;
import com.brateza.trackcar.model.CarDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarInsureAdapter extends BaseAdapter {

    private List<CarDetail.CarInsure> mData = new ArrayList<CarDetail.CarInsure>();

    public void setData(List<CarDetail.CarInsure> data) {
        // Stores the list itself without notifying observers, so the caller calls
        // notifyDataSetChanged for the list to redraw; a null list makes getCount throw.
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CarInsureViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.insure_list_item, viewGroup, false);
            viewHolder = new CarInsureViewHolder();
            viewHolder.timeView = convertView.findViewById(R.id.time_msg);
            viewHolder.insureMsgView = convertView.findViewById(R.id.insure_msg);
            viewHolder.iconView = convertView.findViewById(R.id.image_icon);
            viewHolder.itemLayout = convertView.findViewById(R.id.layout_list_item);
            viewHolder.emptyView = convertView.findViewById(R.id.insure_list_item_empty);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CarInsureViewHolder) convertView.getTag();
        }

        CarDetail.CarInsure clue = mData.get(i);
        String timeText = null;
        // A null or empty add time leaves timeText null and skips parsing; otherwise it must be
        // decimal epoch milliseconds or parseLong throws.
        if (!TextUtils.isEmpty(clue.getAddTime())) {
            long time = Long.parseLong(clue.getAddTime());
            timeText = TimeUitl.getYmdMd(new Date(time));
        }

        // Switching on a String needs a non-null value; a null name status throws
        // NullPointerException.
        switch (clue.getNameStatus()) {
            // Codes 1 to 3 show the detail layout; each case sets both visibilities because a
            // reused row may have had the layout hidden by code 4 or 5.
            case "1":
                viewHolder.iconView.setImageResource(R.drawable.same_icon);
                viewHolder.insureMsgView.setText("车主姓名和被保险人姓名一致");
                viewHolder.timeView.setText(timeText);
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
                viewHolder.emptyView.setVisibility(View.GONE);
                break;
            case "2":
                viewHolder.iconView.setImageResource(R.drawable.diff_icon);
                viewHolder.insureMsgView.setText("车主姓名和被保险人姓名不一致");
                viewHolder.timeView.setText(timeText);
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
                viewHolder.emptyView.setVisibility(View.GONE);
                break;
            case "3":
                viewHolder.iconView.setImageResource(R.drawable.not_exist_icon);
                viewHolder.insureMsgView.setText("被保险姓名未查询到");
                viewHolder.timeView.setText(timeText);
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
                viewHolder.emptyView.setVisibility(View.GONE);
                break;
            // Codes 4 and 5 hide the detail layout and show only the empty-state text, so the icon
            // and time views are left untouched.
            case "4":
                viewHolder.itemLayout.setVisibility(View.GONE);
                viewHolder.emptyView.setText("车主姓名不存在");
                viewHolder.emptyView.setVisibility(View.VISIBLE);
                break;
            case "5":
                viewHolder.itemLayout.setVisibility(View.GONE);
                viewHolder.emptyView.setText("未查询到保险信息");
                viewHolder.emptyView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return convertView;
    }


    /**
     * Holds the five child views found once at inflation, so rebinding a reused row skips
     * findViewById.
     */
    class CarInsureViewHolder {
        TextView timeView, insureMsgView, emptyView;
        ImageView iconView;
        RelativeLayout itemLayout;
    }

}
