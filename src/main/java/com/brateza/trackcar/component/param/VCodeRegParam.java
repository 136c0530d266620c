/*
 * Builds account requests in three shapes: registration with a verification code and a stored
 * location, login, and password change. Each constructor lowercases every password it sends.
 */
package com.brateza.trackcar.component.param;

import com.brateza.trackcar.common.storage.Prefers;

public class VCodeRegParam extends BaseParam {

	/**
	 *
	 * @param userName
	 *            手机号
	 * @param validCode
	 *            验证码
	 * @param password
	 *            密码
	 */
	public VCodeRegParam(String userName, String validCode, String password) {
		busiDataMap.put("userName", userName);
		// password must be non-null because toLowerCase is called on it; for example, "AbC1" is
		// sent as "abc1".
		busiDataMap.put("password", password.toLowerCase());
		busiDataMap.put("userValidCode", validCode);
		// Latitude, longitude and address are whatever Prefers returns for the stored keys when
		// this object is built, so later location changes do not reach this request.
		busiDataMap.put("latitude", Prefers.getString(Prefers.PREF_AMAP_LAT));
		busiDataMap.put("longitude",Prefers.getString(Prefers.PREF_AMAP_LNG));
		busiDataMap.put("location",Prefers.getString(Prefers.PREF_AMAP_ADDRESS));

	}


	//登录接口
	public VCodeRegParam(String userName, String password) {
		busiDataMap.put("userName", userName);
		busiDataMap.put("password", password.toLowerCase());
	}

	//修改密码接口
	public VCodeRegParam(String userName, String oldPassword, String newPassword, boolean
			updatePwd) {
		busiDataMap.put("userName", userName);
		// Both passwords must be non-null for the same toLowerCase reason, and both are lowercased
		// before sending.
		busiDataMap.put("newPassword", newPassword.toLowerCase());
		busiDataMap.put("oldPassword", oldPassword.toLowerCase());
	}


}
