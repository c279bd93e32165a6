/*
 * Downloads an issue's data archive in the background and saves it as a .dat file in
 * AppConfig.appDir. It writes through a .part file in AppConfig.cacheDir and resumes with HTTP
 * Range requests. While running, it writes progress and status into the IssueIcon and posts the
 * icon's stopTask so the UI can refresh. Once the file is complete, it passes it to
 * Logger.processIssueFile, deletes it and marks the icon ready. The icon field has no constructor
 * to set it and must be assigned before execute, since the network check and every progress update
 * dereference it.
 */
package com.galleren;

import android.os.AsyncTask;

import com.norbetra.util.HttpClient;
import com.norbetra.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IssueZipDownloadTask extends AsyncTask {
    /**
     * 下载任务结束,此函数会在ui线程被执行.
     * @param result 任务返回的结果
     */
    protected void onDownloadDone(String result) {
        // Also drops the icon's reference to this task after posting startTask.
        icon.handler.post(icon.startTask);
        icon.downloadTask = null;
    }
    /**
     * 开始任务,会在ui线程中被执行.
     */
    @Override
    protected void onPreExecute() {
    }
    private int stopFlag = 0;
    public volatile boolean paused = false;
    IssueIcon icon;
    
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
        // Expects two String arguments: the URL and the base file name.
        return downloadZip((String[]) params);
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
        return HttpClient.isNetworkAvailable(icon.getContext());
    }
    
    /**
     * 下载期刊数据文件到本地文件,此操作将在后台执行
     *
     * @param params 参数为一个数组,包含两项:
     * <ul>
     * <li>下载的url</li>
     * <li>文件名,会加上.dat后缀</li>
     * </ul>
     *
     * @return 总是返回null
     */
    protected String downloadZip(String... params) {
        // Appends .dat to the caller's array element itself.
        params[1] += ".dat";
        String fileName =  params[1];
        
        String filePath = null;
        HttpURLConnection conn = null;
        FileOutputStream partFileOutputStream = null;
        try {
            File partFile = new File(AppConfig.cacheDir,
                    fileName + ".part");
            File outFile = new File(AppConfig.appDir,
                    fileName);
            if (isNetworkAvailable()) {
                conn = (HttpURLConnection) new URL(params[0]).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("GET");
                conn.connect();
                // Only the Content-Length is used from this probe; the status code is not checked
                // here.
                long total = conn.getContentLength();
                conn.disconnect();
                // A final file of exactly the expected size means the download already finished,
                // so progress is set to 100 and the method returns. A size mismatch deletes the
                // file and starts over.
                if (outFile.exists())
                {
                    long fileLen = outFile.length();
                    if (fileLen == total) { //文件已经下载完全
                        icon.progress = 100;
                        icon.handler.post(icon.stopTask);
                        
                        return filePath;
                    }
                    else
                        outFile.delete();
                }
                
                long offset = 0;
                
                // A part file no larger than total is appended to and resumed from its length. A
                // larger one is deleted and rewritten, with offset left at 0.
                if (partFile.exists()) {
                    if (partFile.length() > total) {
                        partFile.delete();
                        partFileOutputStream = new FileOutputStream(
                                    partFile,
                                    false);
                    }
                    else  {
                        partFileOutputStream = new FileOutputStream(
                                partFile,
                                true);
                        offset = partFile.length();
                    }
                }
                else
                    partFileOutputStream = new FileOutputStream(
                                partFile,
                                false);
                
                // Each pass opens a new connection asking for bytes from offset onward. The
                // per-connection cap or an early end of stream therefore leads to another request.
                while (stopFlag == 0 && offset < total && !isCancelled()) {
                    conn = (HttpURLConnection) new URL(params[0]).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(10000);
                    conn.addRequestProperty("RANGE", String.format("bytes=%d-", offset));
                    conn.setRequestMethod("GET");
                    conn.connect();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // the whole file, not the range asked for
                        // With the part stream in append mode, truncating to zero makes the full
                        // response overwrite the file from the start.
                        partFileOutputStream.getChannel().truncate(0);
                        offset = 0;
                    }
                    InputStream inputStream = conn.getInputStream();
                    int downloadSize = 0;
                    // at most 50 MB per connection
                    while (stopFlag == 0 && downloadSize < 52428800 
                            && !isCancelled() && offset < total) {
                        byte[] read = new byte[51200];
                        if ((total - offset) < read.length) {
                            read = new byte[(int)(total - offset)];
                        }
                        
                        int realread = inputStream.read(read);
                        // End of stream reports 100% regardless of how many bytes have arrived;
                        // the outer loop still reconnects if offset is short of total.
                        if (realread == -1) { //end of stream
                            icon.progress = 100;
                            icon.handler.post(icon.stopTask);
                            break;
                        }

                        partFileOutputStream.write(read, 0, realread);
                        downloadSize += realread;
                        offset += realread;

                        // The percentage uses integer division; for example, 51200 of 1000000
                        // bytes gives 5120000 / 1000000 = 5.
                        icon.progress = Math.round(offset * 100 / total);
                        icon.handler.post(icon.stopTask);
                    }

                    inputStream.close();
                    conn.disconnect();
                }// while
            
                partFileOutputStream.close();
                
                // Only when the part file's length equals total is it copied to appDir and
                // removed; otherwise it is kept for the next run.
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
                    
                    // The item id is passed as the second argument only when the icon is pressed,
                    // and null otherwise. The .dat file is deleted afterwards, and progress -1
                    // with STATUS_READY marks completion.
                    if (icon.pressed)
                        Logger.processIssueFile(icon.getContext(), "" + icon.issue.itemId + ".dat",
                                "" + icon.issue.itemId);
                    else
                        Logger.processIssueFile(icon.getContext(), "" + icon.issue.itemId + ".dat",
                            null);
                    
                    outFile.delete();
                    icon.progress = -1;
                    icon.handler.post(icon.stopTask);
                    icon.status = IssueIcon.STATUS_READY;
                }
            }
        } catch (IOException e) {
            // Any IOException is logged, progress is reset to -1 and the issue is marked not
            // downloaded.
            Logger.log(IssueIcon.TAG, "Error:" + e);
            icon.progress = -1;
            icon.status = IssueIcon.STATUS_NOT_DOWNLOADED;
        } finally {
            if (conn != null)
                conn.disconnect();
            try {
                if (partFileOutputStream != null)
                    partFileOutputStream.close();
            } catch (IOException e) {
            }
        }

        return filePath;
    }
}
