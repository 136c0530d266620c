/*
 * Puts the user's clues on a map from a copy of the fetched rows kept in the preferences.
 * refreshData chooses a full or incremental request from a preference flag and appends the
 * returned rows to the stored array. It then records the greatest addTime seen and marks the full
 * load done, and showMarkers redraws every stored row. The activity forwards its lifecycle calls
 * to the map view, and the toolbar buttons lead to the main, suspicious-clue or list screens.
 */
package com.brateza.trackcar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.brateza.trackcar.R;
import com.brateza.trackcar.ToolbarActivity;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.common.util.TimeUitl;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.adpter.RegionItem;
import com.brateza.trackcar.component.param.ClueListParam;

import okhttp3.ResponseBody;

import java.util.Date;

/**
 * The user's clues as map markers. The first visit asks the server for all clues, later visits
 * only for those added since the newest one already held; the rows are kept in the preferences.
 */
public class MyClueMapActivity extends ToolbarActivity {
    /** The clue rows already fetched, a JSON array. */
    private static final String PREF_CLUE_MAP_DATA = "clueMapData";

    @BindView(R.id.iv_back)
    ImageView backBtn;
    @BindView(R.id.action_suspicious_clue)
    ImageView suspiciousClueBtn;
    @BindView(R.id.tv_my_clue_list)
    TextView tvClueList;
    @BindView(R.id.tv_my_clue_map)
    TextView tvClueMap;
    private MapView mMapView;
    private AMap aMap;

    @Override
    protected int getTopTitle() {
        return R.string.my_clue_str;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_my_clue_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView is assigned in initViews, which therefore has to have run by this point, or
        // this call fails on null.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mMapView = findViewById(R.id.map_view);
        aMap = mMapView.getMap();
        aMap.setOnMapClickListener(new MyClueMapClickListener(this));
    }

    @Override
    protected void refreshData(boolean showDialog, boolean isRefresh) {
        // all stays true until one reply has been handled, since only onCallbackNext sets the
        // flag.
        final boolean all = !Prefers.getBoolean(Prefers.PREF_CLUE_MAP_FIRST);
        // A full load asks from time 0 with 1 as the second argument; an incremental load asks
        // from the stored last time with 0.
        ClueListParam param = all ? new ClueListParam(0L, 1) : new ClueListParam(Prefers.getLong(Prefers.PREF_CLUE_MAP_LAST_TIME), 0);
        startRequest("carClue/findAppClueList.html", param.getContent(), new MyBaseSubscriber<ResponseBody>(this, showDialog) {
            @Override
            protected void onCallbackNext(String result) {
                String held = Prefers.getString(PREF_CLUE_MAP_DATA);
                // A full load starts from an empty array and drops the stored rows, so the rows it
                // returns are not added twice.
                JSONArray clues = all || TextUtils.isEmpty(held) ? new JSONArray() : JSON.parseArray(held);
                // For example, a stored last time of 1000 and new rows at 1200 and 1100 give 1200;
                // a full load starts from 0, and an empty reply keeps the previous value.
                long lastTime = all ? 0 : Prefers.getLong(Prefers.PREF_CLUE_MAP_LAST_TIME);
                // An empty body adds no rows, but the array, time and flag are still written
                // below.
                JSONArray fresh = TextUtils.isEmpty(result) ? null : JSON.parseObject(result).getJSONArray("carClue");
                if (fresh != null) {
                    for (int i = 0; i < fresh.size(); i++) {
                        JSONObject clue = fresh.getJSONObject(i);
                        clues.add(clue);
                        // getLongValue gives 0 for a missing addTime, which never raises the
                        // maximum.
                        lastTime = Math.max(lastTime, clue.getLongValue("addTime"));
                    }
                }
                Prefers.putString(PREF_CLUE_MAP_DATA, clues.toJSONString());
                Prefers.putLong(Prefers.PREF_CLUE_MAP_LAST_TIME, lastTime);
                // Once set, later visits make incremental requests.
                Prefers.putBoolean(Prefers.PREF_CLUE_MAP_FIRST, true);
                showMarkers(clues);
            }
        });
    }

    /**
     * One marker per clue with a position, titled with its car number, address and time; the
     * camera goes to the newest of them.
     */
    private void showMarkers(JSONArray clues) {
        // Markers are rebuilt from scratch on each refresh, so the map matches the stored array.
        aMap.clear();
        RegionItem newest = null;
        // Starting at -1 lets a row with addTime 0 be chosen when it is the only placeable one.
        long newestTime = -1;
        for (int i = 0; i < clues.size(); i++) {
            JSONObject clue = clues.getJSONObject(i);
            LatLng latLng;
            try {
                latLng = new LatLng(Double.parseDouble(clue.getString("lat")), Double.parseDouble(clue.getString("lng")));
            } catch (NullPointerException | NumberFormatException e) {
                continue; // reported without a location
            }
            long time = clue.getLongValue("addTime");
            RegionItem item = new RegionItem(latLng, Util.formatText(clue.getString("carNo")) + "\n"
                    + Util.formatText(clue.getString("address")) + "\n" + TimeUitl.getYmdMd(new Date(time)));
            Marker marker = aMap.addMarker(new MarkerOptions().position(item.getPosition()).title(item.getTitle()));
            marker.setObject(item);
            // The strict comparison keeps the earliest row among equal times.
            if (time > newestTime) {
                newestTime = time;
                newest = item;
            }
        }
        if (newest != null) {
            // Zoom level 12 on the newest clue; with no placeable clue the camera stays where it
            // was.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newest.getPosition(), 12));
        }
    }

    @OnClick({R.id.iv_back, R.id.action_suspicious_clue, R.id.tv_my_clue_list})
    @Override
    protected void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                forwardAcitivty(MainActivity.class);
                break;
            case R.id.action_suspicious_clue:
                forwardAcitivty(SuspiciousListActivity.class);
                break;
            case R.id.tv_my_clue_list:
                forwardAcitivty(MyClueListActivity.class);
                // The list replaces this screen, as the list does when it opens the map.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, MainActivity is also opened, as the back icon does.
        forwardAcitivty(MainActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets each lifecycle call, which the map library needs to run and to release
        // its resources.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

}
