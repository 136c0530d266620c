/*
 * Builds the common request envelope. Construction makes one transaction number and then builds a
 * header map, a signature map and a business-data map, all of which reuse that number. getContent
 * packs the three maps into a JSON object under header, securityInfo and busiData and returns it
 * Base64-encoded. Subclasses add their own fields to busiDataMap in their constructors, which run
 * only after init() has reset that map.
 */
package com.brateza.trackcar.component.param;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.brateza.trackcar.common.util.TimeUitl;
import com.brateza.trackcar.common.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求数据封装参数
 */
@NBSInstrumented
public class BaseParam {

	/**
	 * These initial maps are replaced by init() during construction; the working instances are the
	 * ones init() creates.
	 */
	protected Map<String, Object> headerMap = new HashMap<>();
	protected Map<String, Object> busiDataMap = new HashMap<>();
	protected Map<String, Object> securityMap = new HashMap<>();
	/**
	 * Rebuilt on every getContent call, so it only reflects the three maps at the moment of that
	 * call.
	 */
	protected Map<String, Object> params = new HashMap<>();

	private String transNO;

	public BaseParam() {
		init();
	}

	public void init() {
		// transNO must be set first, because the header, the signature and batchNo all read it.
		transNO = getTransNo();

		initHeader();
		initSecurityInfo();
		initBusiData();
	}

	public void initBusiData() {
		// This replaces the whole map, so calling init() again after a subclass has filled it
		// leaves only batchNo.
		busiDataMap = new HashMap<>();
		busiDataMap.put("batchNo", transNO);
	}

	public void initHeader() {
		headerMap = new HashMap<>();
		headerMap.put("orgCode", "shanshancar_android");
		headerMap.put("transNo", transNO);
		headerMap.put("transDate", TimeUitl.getNowYMDHMSTime());
		// The token is sent only while Util.isLogin() is true; requests made before login carry no
		// token key.
		if (Util.isLogin()){
			headerMap.put("token", Util.getToken());
		}
	}

	public void initSecurityInfo() {
		securityMap = new HashMap<>();
		// The signature is the value Util.md5Capital returns for the org code, the transaction
		// number and a fixed key joined in that order, so it changes with every transaction
		// number.
		String sign = Util.md5Capital("shanshancar_android" + transNO
				+ "SIGN_KEY_PLACEHOLDER");
		securityMap.put("sign", sign);
	}

	public static String getTransNo() {
		// Adds a number from 1000 to 9999 to the millisecond clock. For example, a random value of
		// 0.5 gives 4500 + 1000 = 5500, so the result is "android", then the millis, then four
		// digits.
		int caculateRandom = (int) (Math.random() * 9000) + 1000;
		return "android" + System.currentTimeMillis() + caculateRandom;
	}

	public String getContent() {
		params = new HashMap<>();
		params.put("header", headerMap);
		params.put("securityInfo", securityMap);
		params.put("busiData", busiDataMap);
		JSONObject j = new JSONObject(params);
		// The JSON text is Base64-encoded with Util.base64Encode, so the caller receives an
		// encoded string rather than raw JSON.
		return Util.base64Encode(NBSJSONObjectInstrumentation.toString(j));
	}
}
