/*
 * Holds a map coordinate and a title, set once in the constructor and exposed through the
 * ClusterItem interface.
 */
package com.brateza.trackcar.component.adpter;

import com.amap.api.maps.model.LatLng;
import com.brateza.trackcar.trackCarInterface.ClusterItem;

public class RegionItem implements ClusterItem {
	private LatLng mLatLng;
	private String mTitle;

	public RegionItem(LatLng latLng, String title) {
		mLatLng = latLng;
		mTitle = title;
	}

	@Override
	public LatLng getPosition() {
		return mLatLng;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

}
