/*
 * Builds a request with one of three key sets: an id, a userCommunityId with callFlag, or phone
 * and explain with a tag list.
 */
package com.brateza.trackcar.component.param;

import java.util.ArrayList;

public class CommunityListParam extends BaseParam {

	public CommunityListParam(int id) {
		busiDataMap.put("id", id);
	}

	public CommunityListParam(String userCommunityId,boolean callFlag) {
		busiDataMap.put("userCommunityId", userCommunityId);
		busiDataMap.put("callFlag", callFlag);
	}
	public CommunityListParam(String phone,String explain,ArrayList<String> tag) {
		busiDataMap.put("phone", phone);
		busiDataMap.put("explain", explain);
		// The tag list is stored as it is and becomes a JSON array when getContent serializes the
		// maps.
		busiDataMap.put("tag", tag);
	}


}
