/*
 * Builds a list query in one of three shapes: id with headType and ownerType, time with isAll, or
 * id with status.
 */
package com.brateza.trackcar.component.param;

public class ClueListParam extends BaseParam {

	public ClueListParam(int id, int headType, int ownerType) {
		busiDataMap.put("id", id);
		busiDataMap.put("headType", headType);
		busiDataMap.put("ownerType", ownerType);
	}
	/**
	 * A call with two int arguments, such as (5, 1), selects the (id, status) constructor, so
	 * reaching this one needs a long first argument.
	 */
	public ClueListParam(long time, int isAll) {
		busiDataMap.put("time", time);
		busiDataMap.put("isAll", isAll);
	}

	public ClueListParam(int id, int status) {
		busiDataMap.put("id", id);
		busiDataMap.put("status", status);
	}

}
