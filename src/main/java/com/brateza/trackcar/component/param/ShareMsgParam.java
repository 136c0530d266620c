/*
 * Builds a request that sends a list of clue id strings under the key clueIds.
 */
package com.brateza.trackcar.component.param;

import java.util.ArrayList;

public class ShareMsgParam extends BaseParam {

	/**
	 *
	 * @param clueIds
	 *            线索Id
	 */
	public ShareMsgParam(ArrayList<String> clueIds) {
		busiDataMap.put("clueIds", clueIds);
	}

}
