/*
 * Builds a reward list query that sends id, price and three boolean filters (clueFlag, gpsFlag and
 * illegalFlag), and the constructor that takes a list also sends place.
 */
package com.brateza.trackcar.component.param;

import java.util.List;

/**
 * 赏金、悬赏地列表查询
 */
public class RewardListParam extends BaseParam {

	/**
	 *
	 * @param id
	 * @param price
	 * @param place
	 *            悬赏地
	 * @param clueFlag
	 * @param gpsFlag
	 * @param illegalFlag
	 */
	public RewardListParam(int id, int price, List<String> place, boolean clueFlag, boolean gpsFlag, boolean illegalFlag) {
		busiDataMap.put("id", id);
		busiDataMap.put("price", price);
		// The place list is stored as it is and becomes a JSON array when getContent serializes
		// the maps.
		busiDataMap.put("place", place);
		busiDataMap.put("clueFlag", clueFlag);
		busiDataMap.put("gpsFlag", gpsFlag);
		busiDataMap.put("illegalFlag", illegalFlag);
	}

	/**
	 * This overload leaves the place key out of the request entirely rather than sending an empty
	 * or null list.
	 */
	public RewardListParam(int id, int price, boolean clueFlag, boolean gpsFlag, boolean illegalFlag) {
		busiDataMap.put("id", id);
		busiDataMap.put("price", price);
		busiDataMap.put("clueFlag", clueFlag);
		busiDataMap.put("gpsFlag", gpsFlag);
		busiDataMap.put("illegalFlag", illegalFlag);
	}
}
