/*
 * Lists suspicious clues, each row showing the plate, address, a date and a red-dot marker from
 * the Clue at that position. With isSelf set, the plate and address appear in full; otherwise they
 * are masked the same way as in SelectClueListAdapter. Views are cached in a
 * SuspiciousClueViewHolder kept as the row's tag.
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
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.model.Clue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SuspiciousClueListAdapter extends BaseAdapter {
	private List<Clue> mData;

	public SuspiciousClueListAdapter(boolean isSelf) {
		this.mData = new ArrayList<Clue>();
		this.isSelf = isSelf;
	}

	public void setData(List<Clue> mData) {
		this.mData = mData;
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

	/**
	 * Set only by the constructor, so the masking mode is fixed for the adapter's lifetime.
	 */
	private boolean isSelf;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuspiciousClueViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.suspicious_clue_list_item, parent,
					false);
			viewHolder = new SuspiciousClueViewHolder();
			viewHolder.carNo = convertView.findViewById(R.id.tv_carNo);
			viewHolder.address = convertView.findViewById(R.id.tv_address);
			viewHolder.addTime = convertView.findViewById(R.id.tv_addtime);
			viewHolder.redDot = convertView.findViewById(R.id.iv_red_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SuspiciousClueViewHolder) convertView.getTag();
		}

		Clue clue = mData.get(position);
		if (isSelf) {
			viewHolder.carNo.setText(clue.getCarNo());
			viewHolder.address.setText(clue.getAddress());
		} else {
			String carNo = clue.getCarNo();
			carNo = carNo.replaceAll("(\\S{1})\\S{4}(\\S{2})", "$1****$2");
			viewHolder.carNo.setText(carNo);

			String address = clue.getAddress();
			address = Util.getStarString(address, address.indexOf("市") + 1, address.length());
			viewHolder.address.setText(address);
		}

		// getAddTime must be a decimal epoch-millisecond string, formatted by TimeUitl.getYMD; a
		// null or non-numeric value throws.
		String timeString = clue.getAddTime();
		long time = Long.parseLong(timeString);
		Date d = new Date(time);
		timeString = TimeUitl.getYMD(d);
		viewHolder.addTime.setText(timeString);

		// Only a value of exactly 1 shows the dot. Any other value, e.g. 0 or 2, hides it with
		// GONE so it takes no space, and this branch also resets recycled rows.
		if (clue.getRedDot() == 1) {
			viewHolder.redDot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.redDot.setVisibility(View.GONE);
		}

		return convertView;
	}

	class SuspiciousClueViewHolder {
		TextView carNo;
		TextView address;
		TextView addTime;
		ImageView redDot;
	}
}
