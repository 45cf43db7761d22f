/*
 * One shared OkHttpClient serves two synchronous calls: getContentLength asks for a file's size,
 * and download fetches the file from a byte offset, appending when the offset is above zero.
 * Progress and outcome go to an OnDownloadListener.
 */
package com.galvedex.zqg.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking downloads: call both methods off the main thread. The listener is called on the
 * calling thread.
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static DownloadUtil getInstance() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @return the length the server announces, or -1 when the request fails
     */
    public long getContentLength(String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                // contentLength is also -1 when the server sends no length, so -1 does not always
                // mean the request failed.
                return response.body().contentLength();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Saves the file, from byte start on, under its name in the url into saveDir.
     */
    public void download(String url, long start, String saveDir, OnDownloadListener listener) {
        // "bytes=start-" asks for everything from start to the end; with start 0 that is the whole
        // file.
        Request request = new Request.Builder().url(url)
                .header("RANGE", "bytes=" + start + "-")
                .build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-success status goes to the no-argument onDownloadFailed; an IOException goes
            // to the one taking its message.
            if (!response.isSuccessful()) {
                listener.onDownloadFailed();
                return;
            }
            // The name is the text after the last slash, so ".../files/app.apk" saves as app.apk.
            File file = new File(saveDir, url.substring(url.lastIndexOf("/") + 1));
            // The length of this response; when the range is honoured it covers only the remaining
            // bytes, so progress measures that part.
            long total = body.contentLength();
            long sum = 0;
            byte[] buf = new byte[2048];
            try (InputStream is = body.byteStream(); OutputStream fos = new FileOutputStream(file, start > 0)) {
                int len;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // Skips progress when the length is unknown (-1) or zero, avoiding a division
                    // by zero; with total 8000 and sum 2048 it reports 2048 * 100 / 8000 = 25.
                    if (total > 0) {
                        listener.onDownloading((int) (sum * 100 / total));
                    }
                }
            }
            listener.onDownloadSuccess(file.getAbsolutePath());
        } catch (IOException e) {
            listener.onDownloadFailed(e.getMessage());
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed(String reason);

        void onDownloadFailed();
    }
}
