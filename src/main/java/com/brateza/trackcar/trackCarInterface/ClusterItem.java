package com.brateza.trackcar.trackCarInterface;

import com.amap.api.maps.model.LatLng;

/**
 * A point that can be grouped with others on the map.
 */
public interface ClusterItem {
    LatLng getPosition();

    String getTitle();
}
