/*
 * Builds a request to add a clue at a location. Both constructors send carNo, lat, lng, address, a
 * notifyFlag fixed to true and mode, and the second one also sends carNoPhoto.
 */
package com.brateza.trackcar.component.param;

public class ClueAddParam extends BaseParam {

	public ClueAddParam(String carNo, String lat, String lng, String address,int mode) {
		busiDataMap.put("lat", lat);
		busiDataMap.put("lng", lng);
		busiDataMap.put("carNo", carNo);
		busiDataMap.put("notifyFlag", true);
		busiDataMap.put("address", address);
		// mode is sent as a string rather than a JSON number; for example, 3 becomes "3".
		busiDataMap.put("mode", String.valueOf(mode));
	}
	public ClueAddParam(String carNo, String lat, String lng, String address,String carNoPhoto, int mode) {
		busiDataMap.put("lat", lat);
		busiDataMap.put("lng", lng);
		busiDataMap.put("carNo", carNo);
		busiDataMap.put("notifyFlag", true);
		busiDataMap.put("address", address);
		busiDataMap.put("carNoPhoto", carNoPhoto);
		busiDataMap.put("mode", String.valueOf(mode));
	}

}
