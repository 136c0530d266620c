package com.brateza.trackcar.component.param;

/**
 * 版本检测
 */
public class VersionCheckParam extends BaseParam {

	/**
	 * @param platform  平台
	 * @param version   版本
	 */
	public VersionCheckParam(String platform,String version) {
		busiDataMap.put("platform", platform);
		busiDataMap.put("version", version);
	}

}
