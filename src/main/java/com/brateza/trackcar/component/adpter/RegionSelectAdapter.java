/*
 * Backs a list of region checkboxes whose checked state comes from one selection list, mSelecteds.
 * The all_str entry acts as a sentinel meaning nothing specific is chosen: checking it clears
 * every other choice, and checking any other region drops it. getView sets each box from the list
 * before attaching a listener that edits the list and refreshes the rows.
 */
package com.brateza.trackcar.component.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brateza.trackcar.BaseApplication;
import com.brateza.trackcar.R;

import java.util.ArrayList;
import java.util.List;

public class RegionSelectAdapter extends BaseAdapter { 

	private List<String> mData;
	private ArrayList<String> mSelecteds = new ArrayList<String>();
	private String all_str = "全部";

	public RegionSelectAdapter(List<String> data) {
		mData = data;
		mSelecteds.add(all_str);
	}

	/**
	 * Removes the sentinel from the live list and returns that same list, not a copy. After this
	 * call the sentinel row renders unchecked on its next bind, until resetSelects runs or it is
	 * picked again.
	 */
	public ArrayList<String> getSelecteds() {
		mSelecteds.remove(all_str);
		return mSelecteds;
	}

	/**
	 * An empty argument gets the sentinel added to the caller's own list, which is then adopted by
	 * reference; no refresh is triggered.
	 */
	public void setSelecteds(ArrayList<String> selecteds) {		
		if(selecteds.size() == 0) {
			selecteds.add(all_str);
		}
		mSelecteds = selecteds;
	}
	
	public void resetSelects() {
		mSelecteds.clear();
		mSelecteds.add(all_str);
		this.notifyDataSetChanged();
	}

	public interface OnItemClickClass {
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
		RegionViewHolder viewHolder;
		
		if (convertView == null ) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_pick_item, parent, false);
			viewHolder = new RegionViewHolder();
			viewHolder.checkBox = convertView.findViewById(R.id.button1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RegionViewHolder) convertView.getTag();
		}
		
		final String region = mData.get(position);
		
		viewHolder.checkBox.setText(region);
		// The recycled row's old listener would take the state set below for this region.
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		if(mSelecteds.contains(region)){
			viewHolder.checkBox.setChecked(true);
			viewHolder.checkBox.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.colorPrimary));
		} else {
			viewHolder.checkBox.setChecked(false);
			viewHolder.checkBox.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.black));
		}
		
		final RegionViewHolder holder = viewHolder;
		
		viewHolder.checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override  
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
				String region = holder.checkBox.getText().toString();
				if (isChecked) {
					holder.checkBox.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.colorPrimary));
					// Checking the sentinel empties the list before re-adding it, leaving just the
					// sentinel. Checking another region, e.g. with the list [sentinel], yields
					// [region]. The full refresh then unticks rows whose entries were removed.
					if (all_str.equals(region)) {
						mSelecteds.clear();
					} else {
						mSelecteds.remove(all_str);
					}
					mSelecteds.add(region);
					RegionSelectAdapter.this.notifyDataSetChanged();
				} else {
					// Unchecking only removes this region and recolors this box, with no refresh;
					// unchecking the sentinel can leave the list empty.
					mSelecteds.remove(region);
					holder.checkBox.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.black));
				}
			}  
		}); 
		return convertView;	
	}

	public void setmData(List<String> mData) {
		this.mData = mData;
	}
	class RegionViewHolder {
		CheckBox checkBox;
	}
}
