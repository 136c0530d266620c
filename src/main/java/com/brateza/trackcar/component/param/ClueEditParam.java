/*
 * Builds a clue-edit request in one of four shapes, and each constructor sends only its own keys:
 * GPS credentials with photos, a device number, a clueDesignateId alone, or an integer carClueId.
 */
package com.brateza.trackcar.component.param;

import java.util.List;

public class ClueEditParam extends BaseParam {

	public ClueEditParam(int entrance, String clueDesignateId, String gpsLoginType, String gpsName, String gpsPassword,List<String> photoName) {
		busiDataMap.put("entrance", entrance);
		busiDataMap.put("clueDesignateId", clueDesignateId);
		busiDataMap.put("gpsLoginType", gpsLoginType);
		// The gpsName argument is sent under the key gpsUsername.
		busiDataMap.put("gpsUsername", gpsName);
		busiDataMap.put("gpsPassword", gpsPassword);
		busiDataMap.put("photoName", photoName);
	}

	public ClueEditParam(int entrance, String clueDesignateId, String deviceNo) {
		busiDataMap.put("entrance", entrance);
		busiDataMap.put("clueDesignateId", clueDesignateId);
		busiDataMap.put("deviceNo", deviceNo);
	}
	public ClueEditParam(String clueDesignateId){
		busiDataMap.put("clueDesignateId", clueDesignateId);
	}

	public ClueEditParam(int carClueId) {
		busiDataMap.put("carClueId", carClueId);
	}

}
