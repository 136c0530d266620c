/*
 * Builds a request that sends one tag string in the business data.
 */
package com.brateza.trackcar.component.param;

public class UserBadgeParam extends BaseParam {

	public UserBadgeParam(String tag) {
		busiDataMap.put("tag", tag);
	}

}
