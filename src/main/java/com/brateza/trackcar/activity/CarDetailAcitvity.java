/*
 * Fills one read-only page from the CarDetail passed in: the header, a formatted info block, the
 * GPS account when allowed, and three stacked lists (clues, insurance, violations) that fillList
 * builds row by row from their adapters. Nothing is fetched from the server;
 * ClueOrderDetailActivity reuses nonNull and fillList for its own lists.
 */
package com.brateza.trackcar.activity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.adpter.CarClueAdapter;
import com.brateza.trackcar.component.adpter.CarInsureAdapter;
import com.brateza.trackcar.component.adpter.CarViolationAdapter;
import com.brateza.trackcar.model.CarDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * One car's detail: "param_1" is the CarDetail, "param_2" true when it is the user's own
 * entrusted car (ConsignRewardActivity), which shows addresses unmasked and the GPS account.
 */
public class CarDetailAcitvity extends ToolbarActivity {

    @BindView(R.id.tv_car_no)
    TextView tvCarNo;
    @BindView(R.id.tv_reward_money)
    TextView tvRewardMoney;
    @BindView(R.id.tv_car_info)
    TextView tvCarInfo;
    @BindView(R.id.tv_gps_account)
    TextView tvGpsAccount;
    @BindView(R.id.layout_clue_list)
    LinearLayout clueList;
    @BindView(R.id.layout_insure_list)
    LinearLayout insureList;
    @BindView(R.id.layout_violation_list)
    LinearLayout violationList;

    @Override
    protected int getTopTitle() {
        return R.string.car_detail_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_car_detail;
    }

    @Override
    protected void initDatas() {
        CarDetail car = (CarDetail) getIntent().getSerializableExtra("param_1");
        // Without a car there is nothing to show, so the screen closes; the return keeps the code
        // below from dereferencing null.
        if (car == null) {
            finish();
            return;
        }
        boolean isConsign = getIntent().getBooleanExtra("param_2", false);
        tvCarNo.setText(Util.formatText(car.getCarNo()));
        tvRewardMoney.setText(getString(R.string.car_reward_money_str, Util.formatText(car.getRewardMoney())));
        String location = Util.formatText(car.getCarLocation());
        // Worked case: location "XX市YY" has 市 at index 2, so the range from 3 to 5 goes to
        // getStarString; without 市, indexOf gives -1 and the range starts at 0, covering the whole
        // string.
        if (!isConsign) {
            location = Util.getStarString(location, location.indexOf("市") + 1, location.length());
        }
        tvCarInfo.setText(getString(R.string.car_detail_info_str, Util.formatText(car.getCarBrand()),
                Util.formatText(car.getCarColor()), Util.formatText(car.getCarOwnerName()), Util.formatText(car.getCarEngineNo()),
                Util.formatText(car.getCarFrameNo()), Util.formatText(car.getDeliveryPlace()), Util.formatText(car.getLostAddress()),
                location, getString("1".equals(car.getGpsFlag()) ? R.string.have_str : R.string.none_str),
                Util.formatText(car.getRemark())));
        // The GPS account appears only for an own car whose flag is "1"; otherwise the view keeps
        // the visibility set in the layout.
        if (isConsign && "1".equals(car.getGpsFlag())) {
            tvGpsAccount.setText(getString(R.string.gps_account_str, Util.formatText(car.getGpsLoginType()),
                    Util.formatText(car.getGpsUsername()), Util.formatText(car.getGpsPassword())));
            tvGpsAccount.setVisibility(View.VISIBLE);
        }
        // Only the clue adapter depends on isConsign; the other two are built the same for every
        // car.
        CarClueAdapter clueAdapter = new CarClueAdapter(isConsign);
        clueAdapter.setData(nonNull(car.getClueInfo()));
        fillList(clueList, clueAdapter);
        CarInsureAdapter insureAdapter = new CarInsureAdapter();
        insureAdapter.setData(nonNull(car.getCarInsure()));
        fillList(insureList, insureAdapter);
        CarViolationAdapter violationAdapter = new CarViolationAdapter();
        violationAdapter.setData(nonNull(car.getCarIllegal()));
        fillList(violationList, violationAdapter);
    }

    /**
     * Returns the same list when non-null, not a copy; null becomes a new empty list, so setData
     * never receives null.
     */
    static <T> List<T> nonNull(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Adds every row of the adapter to the box (the lists sit in a ScrollView), or a "none" line
     * when there are no rows.
     */
    static void fillList(LinearLayout box, BaseAdapter adapter) {
        // Cleared first so a second call, as a refresh makes, doesn't append a second set of rows.
        box.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so each row is a new view built by the adapter without
            // reuse.
            box.addView(adapter.getView(i, null, box));
        }
        if (adapter.getCount() == 0) {
            TextView empty = new TextView(box.getContext());
            empty.setText(R.string.no_record_str);
            // 12 dp in pixels: at density 2.0 this is 24, cast down to int.
            int pad = (int) (12 * box.getResources().getDisplayMetrics().density);
            empty.setPadding(pad, pad, pad, pad);
            box.addView(empty);
        }
    }

    @Override
    protected void viewOnClick(View v) {
    }

}
