/*
 * Lists clues with a checkbox each, showing the full plate and address when isSelf is set and
 * masked versions otherwise. Checked state lives in a static map from clue id to Boolean, shared
 * by every instance and reachable through the static accessors. setData adds entries for new ids
 * and getView reads the map to tick each box. The adapter itself only ever writes false into it.
 */
package com.brateza.trackcar.component.adpter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brateza.trackcar.R;
import com.brateza.trackcar.common.util.TimeUitl;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.model.Clue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SelectClueListAdapter extends BaseAdapter {
	private List<Clue> mData;
	/**
	 * Static, so constructing any new adapter replaces the map and drops checks held for earlier
	 * instances.
	 */
	private static HashMap<Integer, Boolean> checkedMap;
	private CheckedChangeCallback changeCallback;
	private boolean isSelf;

	@SuppressLint("UseSparseArrays")
	public SelectClueListAdapter(boolean isSelf) {
		this.mData = new ArrayList<>();
		this.isSelf = isSelf;
		checkedMap = new HashMap<Integer, Boolean>();
	}

	public void setData(List<Clue> mData) {
		this.mData = mData;
		// Must run after the swap so every shown id has an entry, because getView unboxes the map
		// value and a missing id would throw.
		initChecked();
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

	public interface CheckedChangeCallback {
		void OnCheckedChange(boolean isChecked, Clue clue);
	}

	public static class ViewHolder {
		public TextView tvCarNo;
		public TextView tvAddress;
		public CheckBox shareBox;
		public TextView tvAddTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_clue_list_item, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.tvCarNo = convertView.findViewById(R.id.tv_carNo);
			viewHolder.tvAddress = convertView.findViewById(R.id.tv_address);
			viewHolder.tvAddTime = convertView.findViewById(R.id.tv_addtime);
			viewHolder.shareBox = convertView.findViewById(R.id.checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Clue clue = mData.get(position);

		if (isSelf) {
			viewHolder.tvCarNo.setText(clue.getCarNo());
			viewHolder.tvAddress.setText(clue.getAddress());
		} else {
			String carNo = clue.getCarNo();
			// For each seven-character non-space run, keeps the first and the last two characters
			// and stars the four between; e.g. "AB12345" becomes "A****45".
			carNo = carNo.replaceAll("(\\S{1})\\S{4}(\\S{2})", "$1****$2");
			viewHolder.tvCarNo.setText(carNo);

			String address = clue.getAddress();
			// The masked range starts just after the first 市 and runs to the end. When that
			// character is absent, indexOf gives -1, so the range starts at 0.
			address = Util.getStarString(address, address.indexOf("市") + 1, address.length());
			viewHolder.tvAddress.setText(address);
		}

		String timeString = clue.getAddTime();
		long time = Long.parseLong(timeString);
		Date d = new Date(time);
		timeString = TimeUitl.getYMD(d);
		viewHolder.tvAddTime.setText(timeString);

		viewHolder.shareBox.setChecked(getCheckedMap().get(clue.getId()));
		return convertView;
	}

	private void initChecked() {
		for (int i = 0; i < mData.size(); i++) {
			// Entries already true are kept and any other id in the new data is set to false. Ids
			// no longer in the data stay in the map.
			if (!(checkedMap.containsKey(mData.get(i).getId()) && checkedMap.get(mData.get(i).getId())))
				checkedMap.put(mData.get(i).getId(), false);
		}
	}

	public static void setCheckedMap(HashMap<Integer, Boolean> checkedMap) {
		SelectClueListAdapter.checkedMap = checkedMap;
	}

	public static HashMap<Integer, Boolean> getCheckedMap() {
		return checkedMap;
	}
}
