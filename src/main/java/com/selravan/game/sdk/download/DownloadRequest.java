/*
 * Mutable description of one download: the source URL, the file name, the final file path and the
 * callbacks for success, failure and cancel.
 */
package com.selravan.game.sdk.download;

public class DownloadRequest {
    private String mFilePath;
    private String mFileName;
    private String mUrl;
    private DownloadRequestListener mListener;

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public DownloadRequestListener getListener() {
        return mListener;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Set by DownloadTask once the target directory is ready; null before that.
     */
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setListener(DownloadRequestListener listener) {
        mListener = listener;
    }

    /**
     * Setting the URL also fixes the file name, so getFileName stays null until this is called.
     */
    public void setUrl(String url) {
        mUrl = url;
        mFileName = "tmp.apk";
    }

    public interface DownloadRequestListener {
        void onCancel(DownloadRequest request);
        void onFailed(DownloadRequest request);
        void onSuccess(DownloadRequest request);
    }
}
