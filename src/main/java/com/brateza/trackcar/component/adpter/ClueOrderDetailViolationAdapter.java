/*
 * Shows ClueOrderDetail.CarIllegalBean records as violation_list_item rows with a date and an
 * address, both passed through Util.formatText. setData replaces the list and notifies observers;
 * rows are reused through a holder kept in each view's tag.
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
import com.brateza.trackcar.model.ClueOrderDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClueOrderDetailViolationAdapter extends BaseAdapter {

    private List<ClueOrderDetail.CarIllegalBean> mData = new ArrayList<>();

    public void setData(List<ClueOrderDetail.CarIllegalBean> data) {
        mData = data;
        // Observers are told here, so callers need no extra notifyDataSetChanged after replacing
        // the data.
        notifyDataSetChanged();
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
        ClueOrderDetailViolationViewHolder viewHolder = null;
        // Only a fresh row is inflated and searched with findViewById; reused rows get their
        // holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.violation_list_item, viewGroup, false);
            viewHolder = new ClueOrderDetailViolationViewHolder();
            viewHolder.addressView = convertView.findViewById(R.id.violation_address_msg);
            viewHolder.timeView = convertView.findViewById(R.id.violation_time_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClueOrderDetailViolationViewHolder) convertView.getTag();
        }

        ClueOrderDetail.CarIllegalBean clue = mData.get(i);
        String timeText = null;
        // A null or empty illegal date skips parsing and leaves timeText null, which still goes to
        // Util.formatText; a non-empty date must be decimal epoch milliseconds or parseLong
        // throws.
        if(!TextUtils.isEmpty(clue.getIllegalDate())) {
            long time = Long.parseLong(clue.getIllegalDate());
            timeText = TimeUitl.getYMD(new Date(time));
        }
        viewHolder.timeView.setText(Util.formatText(timeText));
        viewHolder.addressView.setText(Util.formatText(clue.getIllegalAddress()));
        return convertView;
    }


    class ClueOrderDetailViolationViewHolder {
        /**
         * Found once per inflated row and reused on every rebind.
         */
        TextView addressView, timeView;
    }

}
