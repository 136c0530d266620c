/*
 * Builds a login request with the user name, password, unique sign and sign type, plus a device
 * name taken from the build properties.
 */
package com.brateza.trackcar.component.param;

import android.os.Build;

/**
 * 内部终端登录
 */

public class InternalLoginParam extends BaseParam {

	public InternalLoginParam(String userName,String password,String uniqueSign,String uniqueSignType) {
		busiDataMap.put("userName", userName);
		busiDataMap.put("password", password);
		busiDataMap.put("uniqueSign",uniqueSign);
		busiDataMap.put("uniqueSignType",uniqueSignType);
		// Joins brand and model with one space; for example, "B" and "M" give "B M".
		busiDataMap.put("name", Build.BRAND + " " + Build.MODEL);
	}

}
