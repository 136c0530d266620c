/*
 * Builds a request that sends one integer, queryCarId, in the business data.
 */
package com.brateza.trackcar.component.param;

public class HistoryListParam extends BaseParam {

	/**
	 * @param queryCarId  车辆ID
	 */
	public HistoryListParam(int queryCarId) {
		busiDataMap.put("queryCarId", queryCarId);
	}
}
