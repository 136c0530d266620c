/*
 * Builds a request that carries carNo, a boolean scoreFlag and an integer ingressTag in its
 * business data.
 */
package com.brateza.trackcar.component.param;

public class CarDetailParam extends BaseParam {

	public CarDetailParam(String carNo, boolean scoreFlag, int ingressTag) {
		busiDataMap.put("carNo", carNo);
		busiDataMap.put("scoreFlag", scoreFlag);
		busiDataMap.put("ingressTag", ingressTag);
	}

}
