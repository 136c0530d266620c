/*
 * Shows Clue records as clue_list_item rows with a plate number, an address and an add date. The
 * isSelf flag set at construction chooses between two displays. One shows the plate and address as
 * stored. The other masks the plate with a regex and passes the address through
 * Util.getStarString.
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
import com.brateza.trackcar.model.Clue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClueListAdapter extends BaseAdapter{

    private List<Clue> mData = new ArrayList<Clue>();
    private boolean isSelf;

    public ClueListAdapter(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public void setData(List<Clue> data) {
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
        ClueListViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.clue_list_item, viewGroup, false);
            viewHolder = new ClueListViewHolder();
            viewHolder.carNoView = convertView.findViewById(R.id.tv_carNo);
            viewHolder.addressView = convertView.findViewById(R.id.tv_address);
            viewHolder.addTimeView = convertView.findViewById(R.id.tv_addtime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClueListViewHolder) convertView.getTag();
        }

        Clue clue = mData.get(i);
        if(isSelf) {
            viewHolder.carNoView.setText(clue.getCarNo());
            viewHolder.addressView.setText(clue.getAddress());
        } else {
            // Each run of seven non-space characters keeps its first character and its last two,
            // with four stars between: "ABCDEFG" becomes "A****FG" and "ABCDEFGH" becomes
            // "A****FGH". A plate with fewer than seven such characters is left as is.
            String carNo = clue.getCarNo().replaceAll("(\\S{1})\\S{4}(\\S{2})", "$1****$2");
            viewHolder.carNoView.setText(carNo);
            String address = clue.getAddress();
            // The range runs from just after the first 市 to the end; with no 市, indexOf gives -1
            // and the range starts at 0.
            viewHolder.addressView.setText(Util.getStarString(address, address.indexOf("市") + 1, address.length()));

        }


        // This runs for both branches; the add time must be a decimal epoch-millisecond string or
        // parseLong throws.
        long time = Long.parseLong(clue.getAddTime());
        String addTime = TimeUitl.getYMD(new Date(time));
        viewHolder.addTimeView.setText(addTime);
        return convertView;
    }


    class ClueListViewHolder {
        TextView carNoView, addTimeView, addressView;
    }
}
