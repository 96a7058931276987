/*
 * Downloads the request's URL over HTTP GET into an app-specific external directory on a
 * background thread, showing progress in a progress dialog held in a static field of
 * SelravanSplashActivity. doInBackground records why it failed in mErrorStatus; on the UI thread,
 * onPostExecute reports to the request's listener and then to the task listener, which reads
 * getErrorStatus. The dialog's cancel button notifies both listeners, and a cancelled task skips
 * onPostExecute and calls onCancelled instead.
 */
package com.selravan.game.sdk.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.selravan.game.R;
import com.selravan.game.sdk.app.SelravanSplashActivity;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
    /**
     * NONE stays only while no failure has been recorded; each failing path sets one of the other
     * values.
     */
    public enum ErrorStatus {NONE, SYSTEM, STORAGE, CONNECT, EMPTY_FILE}

    private static final int BUFFER_SIZE = 4096;
    private static final String REQUEST_METHOD = "GET";

    private Context mContext;
    private DownloadTaskListener mListener;
    private DownloadRequest mRequest;
    private ErrorStatus mErrorStatus;

    DownloadTask(Context context, DownloadRequest request, DownloadTaskListener listener) {
        mRequest = request;
        mListener = listener;
        mErrorStatus = ErrorStatus.NONE;

        mContext = context;
        // The dialog lives in a static field, so each new task replaces the one shown by any
        // earlier task.
        SelravanSplashActivity.sApkUpdateDownloadProgressDialog = new ProgressDialog(context);
        SelravanSplashActivity.sApkUpdateDownloadProgressDialog.setIndeterminate(false);
        SelravanSplashActivity.sApkUpdateDownloadProgressDialog.setMax(100);
        SelravanSplashActivity.sApkUpdateDownloadProgressDialog.setCancelable(false);
        SelravanSplashActivity.sApkUpdateDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        SelravanSplashActivity.sApkUpdateDownloadProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.download_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button only notifies; stopping the transfer relies on the task listener
                // cancelling this task.
                if (mRequest.getListener() != null) {
                    mRequest.getListener().onCancel(mRequest);
                }
                if (mListener != null) {
                    mListener.onCancelled(DownloadTask.this);
                }
            }
        });
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection connection = null;
        InputStream is = null;
        OutputStream os = null;

        try {
            URL url = new URL(mRequest.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod(REQUEST_METHOD);
            connection.setUseCaches(false);
            connection.connect();

            // A length of -1 (unknown, for example a chunked response) is treated like an empty
            // file, so such downloads always fail with EMPTY_FILE.
            int length = connection.getContentLength();
            if (length <= 0) {
                mErrorStatus = ErrorStatus.EMPTY_FILE;
                return false;
            }

            // Null means external storage is not available.
            File externalFilesDir = mContext.getExternalFilesDir(null);
            if (externalFilesDir == null) { // External storage not available
                mErrorStatus = ErrorStatus.STORAGE;
                return false;
            }

            String path = externalFilesDir.getPath() + "/selravan_apk_updates/";
            boolean success = true;
            File dir = new File(path);
            if (!dir.exists()) {
                success = dir.mkdirs();
            }

            // Uses the advertised length to check free space before any byte is written.
            if (!success || !SelravanUtil.isEnoughFreeStorageAvailable(path, length)) {
                mErrorStatus = ErrorStatus.STORAGE;
                return false;
            }

            // path ends with a slash, so this gives ".../selravan_apk_updates/tmp.apk".
            mRequest.setFilePath(path + mRequest.getFileName());

            File apkFile = new File(dir, mRequest.getFileName());
            final int MAX_PROGRESS = 100;

            os = new FileOutputStream(apkFile);
            is = connection.getInputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            long total = 0;
            int count = -1;

            while ((count = is.read(buffer)) != -1) {
                // Checked only after each read returns, so a blocked read delays the cancel; the
                // partial file is deleted.
                if (isCancelled()) {
                    apkFile.delete();
                    return false;
                }

                total += count;
                // total is long, so 100 * total cannot overflow an int; e.g. 2048 of 8192 bytes
                // gives 100 * 2048 / 8192 = 25.
                publishProgress((int) (MAX_PROGRESS * total / length));
                os.write(buffer, 0, count);
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            mErrorStatus = ErrorStatus.CONNECT;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            mErrorStatus = ErrorStatus.SYSTEM;
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public ErrorStatus getErrorStatus() {
        return mErrorStatus;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mListener != null) {
            mListener.onCancelled(this);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            if (mRequest.getListener() != null) {
                mRequest.getListener().onSuccess(mRequest);
            }
        } else {
            if (mRequest.getListener() != null) {
                mRequest.getListener().onFailed(mRequest);
            }
        }

        if (mListener != null) {
            mListener.onPostExecute(this, result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before doInBackground starts.
        SelravanSplashActivity.sApkUpdateDownloadProgressDialog.show();
        if (mListener != null) {
            mListener.onPreExecute(this);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first value is used; it lies in 0 to 100, matching the dialog's maximum.
        SelravanSplashActivity.sApkUpdateDownloadProgressDialog.setProgress(values[0]);
    }

    public interface DownloadTaskListener {
        void onCancelled(DownloadTask task);

        void onPostExecute(DownloadTask task, Boolean result);

        void onPreExecute(DownloadTask task);

    }
}
