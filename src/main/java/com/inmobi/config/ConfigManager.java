/*
 * Reads commons configuration: update merges the "AND" section with the "common" section and
 * passes the result's "ids", "tic" and "ll" entries to IdStore, the owned TicConfig and the static
 * log level, and toJson writes the current state back with everything under "AND" and an empty
 * "common".
 */
package com.inmobi.config;

import com.inmobi.commons.device.ids.IdStore;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    static LogLevel defaultLogLevel = LogLevel.NONE;
    /**
     * Static, so the level set by any instance's update is seen by every instance.
     */
    static LogLevel logLevel = defaultLogLevel;
    private TicConfig ticConfig = new TicConfig();

    public ConfigManager() {
        // An empty object runs every step with no sections, so the log level stays at its prior
        // value.
        update(new JSONObject());
    }

    public void update(JSONObject config) {
        JSONObject common;
        try {
            JSONObject commons;
            try {
                // A missing or non-object section becomes an empty object, so the merge still
                // runs.
                commons = config.getJSONObject("common");
            } catch (Exception e) {
                commons = new JSONObject();
            }
            JSONObject vertCommons;
            try {
                vertCommons = config.getJSONObject("AND");
            } catch (Exception e) {
                vertCommons = new JSONObject();
            }
            common = Utils.merge(vertCommons, commons, true);
        } catch (JSONException e) {
            Logger.error("IMCOMMONS_3.7.1", new StringBuilder("Commons config is ill formed. JSON received: ").append(config.toString()).toString());
            // If the merge fails, the whole input is treated as the common section.
            common = config;
        }
        // Each section has its own try, so one missing or bad section leaves the others updating.
        try {
            IdStore.load(common.getJSONObject("ids"));
        } catch (JSONException e) {
        }
        try {
            this.ticConfig.update(common.getJSONObject("tic"));
        } catch (JSONException e) {
        }
        try {
            // The current level is passed as the default, along with bounds 0 and 2.
            logLevel = Logger.parseLevel(Utils.getInt(common, "ll", logLevel.getValue(), 0, 2));
        } catch (Exception e) {
            Logger.error("IMCOMMONS_3.7.1", "Exception getting log level config");
        }
    }

    public TicConfig getConfig() {
        return this.ticConfig;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        JSONObject common = new JSONObject();
        JSONObject ids = IdStore.toJson();
        JSONObject tic = this.ticConfig.toJson();
        result.put("AND", common);
        result.put("common", new JSONObject());
        common.put("ids", ids);
        common.put("tic", tic);
        common.put("ll", logLevel);
        return result;
    }
}
