/*
 * Shows CarDetail.CarIllegal records as violation_list_item rows with a date and an address, both
 * passed through Util.formatText. Rows are reused through a holder kept in each view's tag.
 */
package com.brateza.trackcar.component.adpter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brateza.trackcar.R;
import com.brateza.trackcar.common.util.TimeUitl;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.model.CarDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarViolationAdapter extends BaseAdapter {

    private List<CarDetail.CarIllegal> mData = new ArrayList<CarDetail.CarIllegal>();

    public void setData(List<CarDetail.CarIllegal> data) {
        // Stores the list itself without notifying observers, so the caller calls
        // notifyDataSetChanged afterwards; a null list makes getCount throw.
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
        // Ids are just positions, so they change whenever the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CarViolationViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.violation_list_item, viewGroup, false);
            viewHolder = new CarViolationViewHolder();
            viewHolder.addressView = convertView.findViewById(R.id.violation_address_msg);
            viewHolder.timeView = convertView.findViewById(R.id.violation_time_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CarViolationViewHolder) convertView.getTag();
        }

        CarDetail.CarIllegal clue = mData.get(i);
        String timeText = null;
        // A null or empty illegal date skips parsing and leaves timeText null, which is still
        // handed to Util.formatText; a non-empty date must be decimal epoch milliseconds or
        // parseLong throws.
        if(!TextUtils.isEmpty(clue.getIllegalDate())) {
            long time = Long.parseLong(clue.getIllegalDate());
            timeText = TimeUitl.getYMD(new Date(time));
        }
        viewHolder.timeView.setText(Util.formatText(timeText));
        viewHolder.addressView.setText(Util.formatText(clue.getIllegalAddress()));
        return convertView;
    }


    class CarViolationViewHolder {
        /**
         * Found once per inflated row and reused on every rebind.
         */
        TextView addressView, timeView;
    }

}
