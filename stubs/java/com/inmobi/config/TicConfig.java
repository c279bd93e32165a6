// Stand-in for InMobi Commons 3.7.1's "tic" config holder, missing from com.inmobi.config; keeps what it is given.
package com.inmobi.config;

import org.json.JSONException;
import org.json.JSONObject;

public class TicConfig {
	private JSONObject config = new JSONObject();

	public void update(JSONObject config) {
		this.config = config;
	}

	public JSONObject toJson() throws JSONException {
		return config;
	}
}
