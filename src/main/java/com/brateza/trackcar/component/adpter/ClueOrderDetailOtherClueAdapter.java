/*
 * Shows ClueOrderDetail.OtherClueInfoBean records as clue_order_list_item rows with a date, an
 * address and a "new" icon. setData replaces the list and notifies observers; getView reuses rows
 * through a holder kept in the view's tag.
 */
package com.brateza.trackcar.component.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateza.trackcar.R;
import com.brateza.trackcar.common.util.TimeUitl;
import com.brateza.trackcar.model.ClueOrderDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClueOrderDetailOtherClueAdapter extends BaseAdapter {

    private List<ClueOrderDetail.OtherClueInfoBean> mData = new ArrayList<>();

    public void setData(List<ClueOrderDetail.OtherClueInfoBean> data) {
        // Keeps the caller's list reference rather than a copy; a null list makes getCount throw.
        mData = data;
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
        // Ids are positions, so they shift whenever setData swaps the list.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ClueOrderDetailOtherClueViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.clue_order_list_item, viewGroup, false);
            viewHolder = new ClueOrderDetailOtherClueViewHolder();
            viewHolder.addressView = convertView.findViewById(R.id.tv_clue_order_clue_item_address);
            viewHolder.dateView = convertView.findViewById(R.id.tv_clue_order_clue_item_date);
            viewHolder.newIconView = convertView.findViewById(R.id.clue_order_clue_list_item_is_new);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClueOrderDetailOtherClueViewHolder) convertView.getTag();
        }

        ClueOrderDetail.OtherClueInfoBean clue = mData.get(i);
        // The time value goes straight into the Date constructor with no string parsing, unlike
        // the other adapters here.
        viewHolder.dateView.setText(TimeUitl.getYmdMd(new Date(clue.getTime())));
        viewHolder.addressView.setText(clue.getAddress());
        // Status 1 shows the new icon and any other value hides it; both branches set visibility,
        // so a reused row drops a stale icon.
        viewHolder.newIconView.setVisibility(clue.getStatus() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }


    class ClueOrderDetailOtherClueViewHolder {
        TextView dateView, addressView;
        ImageView newIconView;
    }

}
