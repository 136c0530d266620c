/*
 * Builds a request that sends one phone string in the business data.
 */
package com.brateza.trackcar.component.param;

public class VCodeGetParam extends BaseParam {

	/**
	 * @param phone 手机号
	 */
	public VCodeGetParam(String phone) {
		busiDataMap.put("phone", phone);
	}

}
