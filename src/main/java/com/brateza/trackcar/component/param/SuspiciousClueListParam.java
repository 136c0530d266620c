/*
 * Builds a request that sends one integer, clueId, in the business data.
 */
package com.brateza.trackcar.component.param;

public class SuspiciousClueListParam extends BaseParam {

	public SuspiciousClueListParam(int clueId) {
		busiDataMap.put("clueId", clueId);
	}

}
