// Stand-in for InMobi Commons 3.7.1 com.inmobi.commons.device.ids.IdStore (the device id settings); keeps what it is given.
package com.inmobi.commons.device.ids;

import org.json.JSONObject;

public class IdStore {
	private static JSONObject ids = new JSONObject();

	public static void load(JSONObject config) {
		ids = config;
	}

	public static JSONObject toJson() {
		return ids;
	}
}
