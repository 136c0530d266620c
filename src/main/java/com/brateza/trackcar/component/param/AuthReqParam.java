/*
 * Builds the request body for an identity submission: the constructor adds the reward id, name,
 * phone, id number and photo names to the inherited business-data map, and adds clueDesignateId
 * only when one is given.
 */
package com.brateza.trackcar.component.param;

import android.text.TextUtils;

import java.util.List;

public class AuthReqParam extends BaseParam {

	/**
	 * @param rewardId
	 *            赏金id
	 * @param clueDesignateId
	 *            线索id
	 */
	public AuthReqParam(String rewardId,String clueDesignateId, String name, String phone,String idNo, List<String> photoName) {
		busiDataMap.put("rewardId",rewardId);
		busiDataMap.put("name", name);
		busiDataMap.put("phone", phone);
		busiDataMap.put("idNo", idNo);
		busiDataMap.put("rewardId", rewardId);
		busiDataMap.put("photoName", photoName);
		// TextUtils.isEmpty is true for both null and "", so either value leaves the
		// clueDesignateId key out of the request instead of sending it empty.
		if(!TextUtils.isEmpty(clueDesignateId))
			busiDataMap.put("clueDesignateId", clueDesignateId);
	}

}
