package com.galleren;

import android.os.AsyncTask;

import com.norbetra.secure.SecurityUtils;
import com.norbetra.util.Config;
import com.norbetra.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CoverImageLoadTask extends AsyncTask<String, Void, String> {

    public volatile boolean running = false;
    final IssueView3 view;
    private int pendingCount = 0;

    public CoverImageLoadTask(IssueView3 v) {
        this.view = v;
    }

    protected String loadCover(String... url) {
        HttpURLConnection conn = null;
        long timeUsed = 0;
        Logger.log("MagV", "load cover image url=" + url[0]);
        String cacheKey = SecurityUtils.getMD5String(url[0]);
        if (url[0].startsWith("file:")) {
            File input = new File(url[0].substring("file:".length()));
            File output = new File(AppConfig.cacheDir, cacheKey);
            Logger.copyFile(input, output);
            return output.getAbsolutePath();
        }
        if (url[0].startsWith("http://")) {
            cacheKey = SecurityUtils.getMD5String(Logger.normalizeUrl("", url[0]));
        }
        File f = new File(AppConfig.cacheDir, cacheKey);
        if (f.exists()) {
            return f.getAbsolutePath();
        }

        try {
            timeUsed = System.currentTimeMillis();
            URL u = new URL(url[0]);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestMethod("GET");
            conn.connect();
            int totalLength = conn.getContentLength();

            // A zero Content-Length skips reading, while -1 (unknown length) still reads the body.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && totalLength != 0) {

                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                int bytesRead = -1;
                byte[] buffer = new byte[Config.bufferSize];

                // A chunk is read before isCancelled is checked, so on cancel that chunk is
                // dropped and bytesRead stays positive.
                while ((bytesRead = is.read(buffer)) != -1
                        && isCancelled() == false) {
                    baos.write(buffer, 0, bytesRead);
                }

                is.close();
                timeUsed = System.currentTimeMillis() - timeUsed;
                Logger.log("MagV", "load cover image take " + timeUsed + " ms");
                byte[] temp = baos.toByteArray();
                baos.close();

                // Example: Content-Length 4096 needs exactly 4096 bytes. With -1 the file is
                // written only if the loop ended at end of stream, not by cancellation.
                if (temp.length == totalLength || (totalLength == -1 && bytesRead == -1)) {
                    Logger.writeFile(temp, f.getAbsolutePath());
                }
            }
        } catch (IOException e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Any download attempt, written or not, yields null here; only file: copies and cache hits
        // return a path.
        return null;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... urls) {
        return loadCover(urls);
    }

    @Override
    protected void onPostExecute(String file) {
        onCoverLoaded(file);
    }

    protected void onCoverLoaded(String file) {
        view.handler.postDelayed(view.hideRunnable, 100);
    }
}
