/*
 * Builds a request that sends a single photoName string in the business data.
 */
package com.brateza.trackcar.component.param;

public class ModifyInfoParam extends BaseParam {

	/**
	 * @param photoName 图片地址
	 */
	public ModifyInfoParam(String photoName) {
		busiDataMap.put("photoName", photoName);
	}

}
