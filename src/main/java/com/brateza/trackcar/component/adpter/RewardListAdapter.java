/*
 * Shows reward entries in a ListView. Each row binds a partly masked plate number, a formatted
 * reward amount, three two-state flags, and brand and place text from the Reward at that position.
 * Rows are inflated once and their views cached in a RewardViewHolder kept as the view's tag. The
 * no-argument constructor starts empty, while setData and the list constructor adopt the given
 * list by reference without any refresh.
 */
package com.brateza.trackcar.component.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brateza.trackcar.R;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.model.Reward;

import java.util.ArrayList;
import java.util.List;

public class RewardListAdapter extends BaseAdapter {
	private List<Reward> mData;

	public RewardListAdapter() {
		this.mData = new ArrayList<Reward>();
	}

	public RewardListAdapter(List<Reward> data) {
		mData = data;
	}

	public void setData(List<Reward> mData) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RewardViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_list_item, parent, false);
			viewHolder = new RewardViewHolder();
			viewHolder.carNo = convertView.findViewById(R.id.tv_carNo);
			viewHolder.rewardMoney = convertView.findViewById(R.id.tv_rewardMoney);
			viewHolder.gps = convertView.findViewById(R.id.tv_gps);
			viewHolder.illegal = convertView.findViewById(R.id.tv_illegal);
			viewHolder.clue = convertView.findViewById(R.id.tv_clue);
			viewHolder.carBrand = convertView.findViewById(R.id.tv_carBrand);
			viewHolder.address = convertView.findViewById(R.id.tv_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RewardViewHolder) convertView.getTag();
		}

		Reward item = mData.get(position);
		String carNo = item.getCarNo();
		// For each six-character non-space run, keeps the first character, stars the second and
		// keeps the next four. E.g. "AB12345" becomes "A*12345", with the trailing character
		// outside the match. A plate shorter than six characters is shown unchanged.
		carNo = carNo.replaceAll("(\\S{1})\\S{1}(\\S{4})", "$1*$2");
		viewHolder.carNo.setText(carNo);
		// getRewardMoney must parse as a double; a null or non-numeric string throws and fails the
		// row.
		viewHolder.rewardMoney.setText(Util.formatNumber(Double.parseDouble(item.getRewardMoney())));

		Context c = convertView.getContext();		
		
		// Every flag sets both its text and its style in each branch, because a recycled row would
		// otherwise keep the previous row's color or background. The GPS and violation flags
		// switch background drawables, while the clue flag switches text color.
		if (item.isGpsFlag()) {
			viewHolder.gps.setText(c.getString(R.string.gps_flag_str, "有"));
			viewHolder.gps.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.green_text_selector));
		} else {
			viewHolder.gps.setText(c.getString(R.string.gps_flag_str, "无"));
			viewHolder.gps.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.gray_text_selector));
		}
		
		if (item.isClueFlag()) {
			viewHolder.clue.setText(c.getString(R.string.clue_flag_str, "有"));
			viewHolder.clue.setTextColor(convertView.getResources().getColor(R.color.blue));
		} else {
			viewHolder.clue.setText(c.getString(R.string.clue_flag_str, "无"));
			viewHolder.clue.setTextColor(convertView.getResources().getColor(R.color.gray_dark));
		}
		
		if (item.isIllegalFlag()) {
			viewHolder.illegal.setText(c.getString(R.string.violation_str_no_msg_str, "有"));
			viewHolder.illegal.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.orange_text_selector));
		} else {
			viewHolder.illegal.setText(c.getString(R.string.violation_str_no_msg_str, "无"));
			viewHolder.illegal.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.gray_text_selector));
		}
		
		viewHolder.carBrand.setText(c.getString(R.string.car_brand_str, Util.formatText(item.getCarBrand())));

		viewHolder.address.setText(c.getString(R.string.delivery_place_str, Util.formatText(item.getDeliveryPlace())));

		return convertView;
	}

	class RewardViewHolder {
		TextView carNo;
		TextView rewardMoney;
		TextView gps;
		TextView illegal;
		TextView clue;
		TextView carBrand;
		TextView address;
	}
}
