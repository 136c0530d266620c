package com.brateza.trackcar.service;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import okhttp3.ResponseBody;

import com.tamic.novate.util.NetworkUtil;
import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.common.util.ClueDatabaseUtil;
import com.brateza.trackcar.common.util.Util;
import com.brateza.trackcar.component.HttpSingleton;
import com.brateza.trackcar.component.MyBaseSubscriber;
import com.brateza.trackcar.component.param.ClueAddParam;
import com.brateza.trackcar.model.BaseResult;
import com.brateza.trackcar.model.ClueDatabases;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

/**
 * Started after login. Keeps the device position in Prefers (lat, lng, address) from Android's
 * LocationManager, and every 60 seconds sends the clues still kept in the local database,
 * deleting each row once the server takes or refuses it; a row that got no answer stays.
 */
public class LongRunningService extends Service implements LocationListener, Runnable {
    private static final long PERIOD = 60 * 1000;
    private final Handler handler = new Handler();
    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) onLocationChanged(last);
                locationManager.requestLocationUpdates(provider, PERIOD, 0, this);
            } catch (SecurityException e) {
                // Without the location permission the kept position stays as it is.
            }
        }
        handler.post(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(this);
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void run() {
        sendKeptClues();
        handler.postDelayed(this, PERIOD);
    }

    private void sendKeptClues() {
        if (!Util.isLogin() || !NetworkUtil.isNetworkAvailable(this)) return;
        Connector.getDatabase();
        long now = System.currentTimeMillis();
        for (final ClueDatabases clue : DataSupport.select().find(ClueDatabases.class)) {
            // A row kept less than a minute ago may still be on its way from the screen that kept it.
            String time = clue.getUpdateTime();
            if (time != null && time.matches("\\d+") && now - Long.parseLong(time) < PERIOD) continue;
            String content = new ClueAddParam(clue.getCarNo(), clue.getLat(), clue.getLng(), clue.getAddress(),
                    clue.getCarNoPhoto(), clue.getCluemode()).getContent();
            HttpSingleton.getInstance().performPost("carClue/addAppClue.html", content, new MyBaseSubscriber<ResponseBody>(this, false) {
                @Override
                protected void onCallbackNext(String result) {
                    ClueDatabaseUtil.deleteClue(clue.getId());
                }

                @Override
                protected void onCallbackFailed(BaseResult result) {
                    // Quiet in the background. A refused row leaves the queue as a taken one does;
                    // a stale token still logs out, and its row is sent again after the next login.
                    if (1008 == result.getRespStatus()) super.onCallbackFailed(result);
                    else ClueDatabaseUtil.deleteClue(clue.getId());
                }

                @Override
                protected void onCallbackFailed() {
                }
            });
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        final double lat = location.getLatitude(), lng = location.getLongitude();
        Prefers.putString(Prefers.PREF_AMAP_LAT, String.valueOf(lat));
        Prefers.putString(Prefers.PREF_AMAP_LNG, String.valueOf(lng));
        // The Geocoder may go to the network, so the address is looked up off the main thread.
        new Thread(() -> {
            try {
                List<Address> addresses = new Geocoder(this).getFromLocation(lat, lng, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Prefers.putString(Prefers.PREF_AMAP_ADDRESS, addresses.get(0).getAddressLine(0));
                }
            } catch (Exception e) {
                // No geocoder or no network: the previous address is kept.
            }
        }).start();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
