/*
 * Shows CarDetail.ClueInfo records as car_clue_item rows, each with a formatted time and an
 * address. Rows are reused through a holder kept in each view's tag. The isConsign flag set at
 * construction decides whether the address goes through Util.getStarString before it is shown.
 */
package com.brateza.trackcar.component.adpter;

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

public class CarClueAdapter extends BaseAdapter {

    private List<CarDetail.ClueInfo> mData = new ArrayList<CarDetail.ClueInfo>();
    private boolean isConsign;

    public CarClueAdapter(boolean isConsign) {
        this.isConsign = isConsign;
    }

    public void setData(List<CarDetail.ClueInfo> data) {
        // Stores the list itself without notifying observers, so the caller calls
        // notifyDataSetChanged afterwards.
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
        CarClueViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.car_clue_item, viewGroup, false);
            viewHolder = new CarClueViewHolder();
            viewHolder.addressView = convertView.findViewById(R.id.tv_findAddress);
            viewHolder.timeView = convertView.findViewById(R.id.tv_findTime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CarClueViewHolder) convertView.getTag();
        }

        CarDetail.ClueInfo clue = mData.get(i);
        // The time must be a decimal epoch-millisecond string; Long.parseLong throws
        // NumberFormatException on null, empty or other text.
        long time = Long.parseLong(clue.getTime());

        String timeText = TimeUitl.getYmdMd(new Date(time));
        viewHolder.timeView.setText(Util.formatText(timeText));

        String address = clue.getAddress();
        if(!isConsign) {
            // The range runs from just after the first 市 to the end of the address; for "AB市CD" it
            // is 3 to 5, and with no 市 indexOf gives -1, so the range starts at 0.
            address = Util.getStarString(address, address.indexOf("市") + 1, address.length());
        }
        viewHolder.addressView.setText(address);

        return convertView;
    }


    class CarClueViewHolder {
        TextView addressView;
        TextView timeView;
    }
}
