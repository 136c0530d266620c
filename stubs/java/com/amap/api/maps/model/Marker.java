// Stand-in for the AMap SDK's com.amap.api.maps.model.Marker: a marker added to an AMap.
package com.amap.api.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private Object object;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Any data the caller attaches to the marker. */
    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
