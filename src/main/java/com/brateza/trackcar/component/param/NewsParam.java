package com.brateza.trackcar.component.param;

/**
 * 新闻详情
 */

public class NewsParam extends BaseParam {
	/**
	 * @param id  新闻id
	 */
	public NewsParam(int id) {
		busiDataMap.put("id", id);
	}


}
