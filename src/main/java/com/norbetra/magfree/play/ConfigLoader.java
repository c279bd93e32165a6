/*
 * Fetches the app configuration text over HTTP in the background. Then, on the UI thread, it
 * copies the first JSON object into static AppConfig fields and rebuilds AppConfig.menuList from
 * the side bar sections. It forwards every top-level value as a string Bundle in a message with
 * what 512 to the loading screen's handler. A failed download or a missing required key ends in a
 * non-cancelable dialog whose OK button closes the loading screen through ExitClickListener2.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigLoader extends AsyncTask<String, Void, String> {

    /**
     * The loading activity supplies the handler that receives the result, the OEM suffix for the
     * URL and the context for the failure dialog.
     */
    final GLLoading loading;
    private Context context;

    @Override
    protected String doInBackground(String... params) {
        return fetchConfig(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onConfigLoaded(result);
    }

    public ConfigLoader(GLLoading loading, Context con) {
        super();
        this.loading = loading;
        this.context = con;
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Keys read with getString are required: a missing one throws, and the catch below reruns this
     * method with null so the user sees the failure dialog. Keys read with optString become an
     * empty string when absent.
     */
    protected void onConfigLoaded(String result) {
        if (result != null) {
            try {
                final JSONArray jarr = new JSONArray(result);
                // Only the first element of the array is used; an empty array throws and takes the
                // failure path.
                final JSONObject jobj = jarr.getJSONObject(0);

                AppConfig.nowVersion = jobj.getString("NowVersion");
                AppConfig.twXmlUrl = jobj.getString("TWXML");
                AppConfig.cnXmlUrl = jobj.getString("CNXML");
                AppConfig.hkXmlUrl = jobj.getString("HKXML");
                AppConfig.autoLogin = jobj.getString("AutoLogin");
                AppConfig.coverUrl = jobj.getString("Cover");
                AppConfig.zipUrl = jobj.getString("Zip");
                AppConfig.discoverMainUrl = jobj.getString("DiscoverMain");
                AppConfig.channelUrl = jobj.getString("Channel");
                AppConfig.channelV2Url = jobj.getString("ChannelV2");
                AppConfig.magChannelUrl = jobj.getString("MagChannel");
                AppConfig.magChannelV2Url = jobj.getString("MagChannelV2");
                AppConfig.shareLink = jobj.getString("ShareLink");
                AppConfig.viewerCountUrl = jobj.getString("ViewerCount");
                AppConfig.logPeriodUrl = jobj.optString("LogPeriod");
                AppConfig.unitLinkCount = jobj.optString("UnitLinkCount");
                AppConfig.advertUrl = jobj.optString("Advert");
                AppConfig.magBlockUrl = jobj.optString("MagBlock");
                // NeedDecrypt keeps its earlier value unless the key is present; the string counts
                // as true only for "true" in any letter case.
                if (jobj.has("NeedDecrypt"))
                    AppConfig.needDecrypt = Boolean.parseBoolean(jobj.getString("NeedDecrypt"));
                AppUtils.log("MagVFree", "NeedDecrypt=" + AppConfig.needDecrypt);
                AppUtils.log("MagVFree", "Login=" + AppConfig.autoLogin);

                // Clearing first keeps a reload from appending to the entries of an earlier
                // config.
                AppConfig.menuList.clear();
                final JSONArray sideBar = jobj.getJSONArray("MainSideBar");
                // Each option of each section becomes one flat MenuData entry labelled with its
                // section title, so two sections with three and two options give five entries.
                for (int i = 0; i < sideBar.length(); i++) {
                    final JSONObject section = sideBar.getJSONObject(i);
                    final String title = section.getString("title");
                    final JSONArray options = section.getJSONArray("options");
                    for (int j = 0; j < options.length(); j++) {
                        JSONObject option = options.getJSONObject(j);
                        MenuData data = new MenuData();
                        AppConfig.menuList.add(data);
                        data.header = title;
                        data.type = 0;
                        data.link = "";
                        data.label = option.getString("title");
                        data.iconUrl = option.optString("icon");
                        data.packageName = option.optString("packageName");
                        data.code = option.optString("locale");
                    }
                }
                com.norbetra.util.Logger.log("MagVFree", "menu count=" + AppConfig.menuList.size());

                // hand the values on to the version check, which opens main
                final Bundle bundle = new Bundle();
                // optString turns nested arrays and objects into their JSON text, so MainSideBar
                // also travels in the bundle, as a string.
                for (Iterator<String> keys = jobj.keys(); keys.hasNext();) {
                    final String key = keys.next();
                    bundle.putString(key, jobj.optString(key));
                }
                // Code 512 is the case in which VersionHandler reads these keys, including
                // UpdateVerURL, which is not copied above.
                final Message msg = loading.handler.obtainMessage(512);
                msg.setData(bundle);
                loading.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                onConfigLoaded(null);
            }
        } else {
            // Uses the loading activity as the dialog context; the dialog cannot be cancelled, so
            // the only way out is the OK button, which finishes the loading screen.
            final AlertDialog.Builder builder = new AlertDialog.Builder(loading);
            builder.setMessage(R.string.msg_network_access_fail);
            builder.setCancelable(false);
            // exit button
            builder.setPositiveButton(R.string.btn_ok, new ExitClickListener2(this));
            builder.show();
        }
        super.onPostExecute(result);
    }

    /**
     * The arguments are not read; the URL depends only on the loading screen's OEM suffix. Returns
     * the body for a 200 reply, and null for any other code or an IOException.
     */
    protected String fetchConfig(String... params) {
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            // A suffix is inserted before the .txt extension, e.g. suffix _b turns
            // freeViewerAndroid.txt into freeViewerAndroid_b.txt.
            final URL url = new URL(loading.oemSuffix != null ? "http://blob.config.example/appconfig/freeViewerAndroid.txt".replace(".txt", loading.oemSuffix + ".txt") : "http://blob.config.example/appconfig/freeViewerAndroid.txt");
            conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 15 seconds, given in milliseconds.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            // Redirects are not followed, so a redirect reply is not 200 and yields null.
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                os = new ByteArrayOutputStream();
                final byte[] buf = new byte[1024];
                for (int r; (r = is.read(buf)) != -1;)
                    os.write(buf, 0, r);
                is.close();
                final byte[] data = os.toByteArray();
                os.close();
                // The bytes are decoded with the platform default charset.
                return new String(data);
            }
        } catch (IOException exc) {
        } finally {
            // Disconnect runs on every path, including the early return of the body.
            if (conn != null)
                conn.disconnect();
        }
        return null;
    }
}
