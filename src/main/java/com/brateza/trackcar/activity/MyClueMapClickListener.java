/*
 * Map tap listener tied to a MyClueMapActivity; onMapClick changes neither the map nor the
 * activity.
 */
package com.brateza.trackcar.activity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

class MyClueMapClickListener implements AMap.OnMapClickListener{
    final MyClueMapActivity activity;
    MyClueMapClickListener(MyClueMapActivity activity){
        this.activity=activity;
    }
    @Override
    public void onMapClick(LatLng latLng) {
    }
}
