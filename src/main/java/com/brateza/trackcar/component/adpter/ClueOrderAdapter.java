/*
 * Shows ClueOrder records as clue_order_item_layout rows with plate, address, time, a red dot or
 * car image, and a status text and image. The status comes from culeOrderStatus, fixed at
 * construction, so every row of one adapter shares the same status look; only the time-limit text
 * under status 3 varies per row. setData replaces the list and notifies observers itself, and
 * getCount treats a null list as empty. The context is used only to load the status drawables.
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
import com.brateza.trackcar.common.util.TimeUitl;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.model.ClueOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClueOrderAdapter extends BaseAdapter {

    private List<ClueOrder> mData = new ArrayList<ClueOrder>();
    /**
     * Fixed per adapter instance; codes 3 to 6 each select a status image, and any other value
     * skips the status switch entirely.
     */
    private int culeOrderStatus;
    private Context mContext;
    public ClueOrderAdapter(Context context, int culeOrderStatus) {
        this.culeOrderStatus = culeOrderStatus;
        mContext = context;
    }


    public void setData(List<ClueOrder> data) {
        mData = data;
        // Because observers are notified here, callers need no separate notifyDataSetChanged call
        // after replacing the data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for none.
        return mData == null ? 0 : mData.size();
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
        ClueOrderViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.clue_order_item_layout, viewGroup, false);
            viewHolder = new ClueOrderViewHolder();
            viewHolder.itemTextView = convertView.findViewById(R.id.tv_item_text);
            viewHolder.carNoView = convertView.findViewById(R.id.tv_carNo);
            viewHolder.addressView = convertView.findViewById(R.id.tv_address);
            viewHolder.addTimeView = convertView.findViewById(R.id.tv_addtime);
            viewHolder.itemImageView = convertView.findViewById(R.id.iv_item_images);
            viewHolder.carImageView = convertView.findViewById(R.id.iv_img_car);
            viewHolder.redDotView = convertView.findViewById(R.id.iv_red_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClueOrderViewHolder) convertView.getTag();
        }

        ClueOrder clue = mData.get(i);

        // The time must be a decimal epoch-millisecond string; parseLong throws otherwise.
        long time = Long.parseLong(clue.getTime());

        String timeText = TimeUitl.getYmdMd(new Date(time));
        viewHolder.addTimeView.setText(Util.formatText(timeText));
        viewHolder.carNoView.setText(clue.getCarNo());
        viewHolder.addressView.setText(clue.getAddress());
        // The red dot and the car image exclude each other: a red-dot value of 1 shows the dot and
        // hides the car, and any other value does the reverse.
        viewHolder.redDotView.setVisibility(clue.getRedDot() == 1 ? View.VISIBLE : View.GONE);
        viewHolder.carImageView.setVisibility(clue.getRedDot() == 1 ? View.GONE : View.VISIBLE);
        switch (culeOrderStatus) {
            case 3:
                // Only status 3 shows a per-row value, the order's time limit formatted by
                // TimeUitl.getHourMinSed.
                viewHolder.itemTextView.setText(TimeUitl.getHourMinSed(clue.getTimeLimit()));
                viewHolder.itemTextView.setVisibility(View.VISIBLE);
                viewHolder.itemImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.clue_order_execue));
                break;
            case 4:
                viewHolder.itemTextView.setText("确认中");
                viewHolder.itemTextView.setVisibility(View.VISIBLE);
                viewHolder.itemImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.clue_order_confirming));
                break;
            case 5:
                // Statuses 5 and 6 show only the image.
                viewHolder.itemTextView.setVisibility(View.GONE);
                viewHolder.itemImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.clue_order_finish));
                break;
            case 6:
                viewHolder.itemTextView.setVisibility(View.GONE);
                viewHolder.itemImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.clue_order_expired));
                break;
            default:break;
        }
        return convertView;
    }


    class ClueOrderViewHolder {
        TextView carNoView, addTimeView, addressView;
        TextView itemTextView;
        ImageView itemImageView;
        ImageView carImageView;
        ImageView redDotView;

    }
}
