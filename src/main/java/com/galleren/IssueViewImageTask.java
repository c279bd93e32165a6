/*
 * Downloads the image for an IssueView on a background thread and, when done, posts the view's
 * updateRunnable on its handler. Local file: URLs are copied into AppConfig.cacheDir. Remote URLs
 * are stored there under an MD5-based name. The network is skipped when that file already exists;
 * otherwise the image streams into a .part file through Range requests that continue from the
 * bytes already saved. The part file is promoted to the final name only when its length equals the
 * Content-Length reported by an initial GET.
 */
package com.galleren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.norbetra.secure.SecurityUtils;
import com.norbetra.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IssueViewImageTask extends AsyncTask {
    /**
     * 下载任务结束,此函数会在ui线程被执行.
     * @param result 任务返回的结果,这里是下载后的图片文件的全路径名
     */
    protected void onDownloadDone(String result) {
        // Runs on the UI thread; the view is asked to update even when result is null after a
        // failed or skipped download.
        view.handler.post(view.updateRunnable);
    }
    /**
     * 开始任务,会在ui线程中被执行.
     */
    @Override
    protected void onPreExecute() {
    }
    private int stopFlag = 0;
    public volatile boolean paused = false;
    final IssueView view;
    public IssueViewImageTask(IssueView view) {
        this.view = view;
    }
    
    /**
     * @param params The parameters of the task.
     * 
     * @return A result, defined by the subclass of this task.
     * 
     * @see #onPreExecute()
     * @see #onPostExecute 
     * @see #publishProgress
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // The task is executed with String arguments; downloadImage reads only the first.
        return downloadImage((String[]) params);
    }
    
    /**
     * Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.
     * 
     * This method won't be invoked if the task was cancelled.
     * 
     * @param result The result of the operation computed by {@link #doInBackground}.
     * 
     * @see #onPreExecute 
     * @see #doInBackground 
     * @see #onCancelled(Object) 
     */
    @Override
    protected void onPostExecute(Object result) {
        onDownloadDone((String) result);
    }

    /**
     * 如果网络正常,那么可以访问互联网，否则不行
     *
     * @return boolean
     */
    public boolean isNetworkAvailable()
    {
        boolean result = false;
        
        ConnectivityManager cm = (ConnectivityManager)view
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only if an active network is present and connected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected())
        {
            result = true;
        }
        
        return result;
    }
    
    /**
     * 下载图片文件到本地文件,此操作将在后台执行
     *
     * @param params 第一项为下载的url,文件名是url的hex md5 hash值
     *
     * @return 返回下载后的图片文件的全路径名
     */
    protected String downloadImage(String... params) {
        Logger.log("BookU", "image url=" + params[0]);
        String hashCode =  SecurityUtils.getMD5String(params[0]);
        
        String filePath = null;
        if (params[0].startsWith("file:")) {  
            // Everything after the file: prefix is treated as a local path and copied into the
            // cache.
            File inFile = new File(params[0].substring("file:"
                    .length()));
            File outFile = new File(AppConfig.cacheDir,
                    hashCode);

            Logger.copyFile(inFile, outFile);
            
            filePath = outFile.getAbsolutePath();
        }
        else {
            if (params[0].startsWith("http://")) {
                hashCode = SecurityUtils.getMD5String(Logger.buildUrl("",
                        params[0]));
            }
            
            File partFile = new File(AppConfig.cacheDir,
                    hashCode + ".part");
            File outFile = new File(AppConfig.cacheDir,
                    hashCode);
            
            // An existing cached file skips the download entirely.
            if (!outFile.exists()) {
                HttpURLConnection conn = null;
                FileOutputStream partFileOutputStream = null;
                try {    
                    if (isNetworkAvailable())
                    {
                        // This probe only learns the status and length, and it is disconnected
                        // before any body is read.
                        conn = (HttpURLConnection) new URL(params[0]).openConnection();
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(10000);
                        conn.setRequestMethod("GET");
                        conn.connect();
                        int responseCode = conn.getResponseCode();
                        long total = conn.getContentLength();
                        conn.disconnect();
                        // Continues only on HTTP 200 with a nonzero length. An unknown length of
                        // -1 gets through, but offset 0 is never below it, so no bytes are
                        // fetched.
                        if (responseCode == HttpURLConnection.HTTP_OK && total != 0) {
                            long offset = 0;
                            
                            // Resume point: for example, a 40960-byte part file against a
                            // 100000-byte total requests bytes=40960-. A part file larger than
                            // total is discarded.
                            if (partFile.exists()) {
                                offset = partFile.length();
                                if (offset > total) {
                                    partFile.delete();
                                    offset = 0;
                                    partFileOutputStream = new FileOutputStream(
                                                partFile,
                                                false);
                                }
                                else 
                                    partFileOutputStream = new FileOutputStream(
                                            partFile,
                                            true);
                            }
                            else
                                partFileOutputStream = new FileOutputStream(
                                            partFile,
                                            false);
                            // Reconnects from the saved offset whenever the inner read loop ends
                            // before total, until the file is complete or the task is cancelled.
                            while (stopFlag == 0 && offset < total && !isCancelled()) {
                                conn = (HttpURLConnection) new URL(params[0]).openConnection();
                                conn.setConnectTimeout(15000);
                                conn.setReadTimeout(10000);
                                conn.addRequestProperty("RANGE", String.format("bytes=%d-", offset));
                                conn.setRequestMethod("GET");
                                conn.connect();
                                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // the whole file, not the range asked for
                                    // Because the stream was opened in append mode, truncating to
                                    // zero restarts the file, and later writes land at its start.
                                    partFileOutputStream.getChannel().truncate(0);
                                    offset = 0;
                                }
                                InputStream inputStream = conn.getInputStream();
                                int downloadSize = 0;
                                while (stopFlag == 0 && !isCancelled() && offset < total) {
                                    byte[] read = new byte[40960];
                                    // The buffer shrinks to the remaining byte count so the last
                                    // read cannot overshoot total.
                                    if ((total - offset) < read.length) {
                                        read = new byte[(int)(total - offset)];
                                    }
                                    
                                    int realread = inputStream.read(read);
                                    if (realread == -1) { //end of stream
                                        break;
                                    }
            
                                    partFileOutputStream.write(read, 0, realread);
                                    downloadSize += realread;
                                    offset += realread;
                                }
    
                                inputStream.close();
                                conn.disconnect();
                            }// while
        
                            partFileOutputStream.close();
                            
                            // Cancellation or a length mismatch keeps the result null; only a full
                            // part file is copied over and removed.
                            if (!isCancelled() && total == partFile.length()) {
                                InputStream in = new FileInputStream(partFile);
                                OutputStream out = new FileOutputStream(outFile);
            
                                // Transfer bytes from in to out
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }
                                in.close();
                                out.close();
                                partFile.delete();
                                
                                filePath = outFile.getAbsolutePath();
                            }
                            else {
                                // Deleting a short part file means a later attempt starts again
                                // from zero.
                                if (total > partFile.length())//需要重新下载一个完整的
                                    partFile.delete();
                                else if (partFile.length() == 0){//文件没有意义了
                                    partFile.delete();
                                }
                            }    
                        }
                    }
                } catch (IOException e) {
                } finally {
                    // Exceptions are swallowed and the method returns null; the cleanup here runs
                    // on every path through the try.
                    if (conn != null)
                        conn.disconnect();
                    try {
                        if (partFileOutputStream != null)
                            partFileOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            else
            {
                filePath = outFile.getAbsolutePath();
            }
        }

        return filePath;
    }
}
