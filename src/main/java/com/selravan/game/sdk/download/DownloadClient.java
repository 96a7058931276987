/*
 * Runs at most one APK download at a time through a shared instance that holds the current
 * DownloadTask. startDownload builds the task with a listener that turns a failed result into an
 * error dialog for the task's error status and then drops the task. Cancelling from the task's
 * dialog button or from AsyncTask's own cancel path comes back here and cancels the held task.
 * Call clearTask to cancel and forget the task after a cancel, since a cancelled AsyncTask does
 * not reach onPostExecute and so does not clear mTask itself.
 */
package com.selravan.game.sdk.download;

import android.app.Activity;

import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

public final class DownloadClient {
    private static DownloadClient sInstance;
    private DownloadTask mTask;

    private DownloadClient() {
    }

    /**
     * Created on the first call and returned to every later caller.
     */
    public static DownloadClient getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadClient();
        }
        return sInstance;
    }

    /**
     * Keeps the reference, so the cancelled task stays held until clearTask or a later
     * startDownload replaces it.
     */
    public void cancel() {
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    public void clearTask() {
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = null;
    }

    /**
     * Replaces any held task without cancelling it; the new task's constructor also replaces the
     * shared progress dialog.
     */
    public void startDownload(final Activity activity, DownloadRequest request) {
        try {
            mTask = new DownloadTask(activity, request, new DownloadTask.DownloadTaskListener() {
                @Override
                public void onCancelled(DownloadTask task) {
                    // Reached both from the dialog's cancel button and from AsyncTask.onCancelled,
                    // so cancel may run twice on the same task.
                    DownloadClient.this.cancel();
                }

                @Override
                public void onPostExecute(DownloadTask task, Boolean result) {
                    // The request's own onFailed has already been called by the task before this
                    // runs; this branch only adds the dialog. ErrorStatus NONE falls through to
                    // the unexpected-error dialog.
                    if (!result) {
                        switch (task.getErrorStatus()) {
                            case STORAGE:
                                Log.d("### DownloadTask Storage Error");
                                SelravanUtil.showErrorDialog(activity, "Storage error", "An error occurred while reading or writing to the external storage. Please make sure you have an SD card inserted and there is enough free space on it. If the problem persists, you could also download the new APK manually from the Selravan site.", false);
                                break;
                            case CONNECT:
                                Log.d("### DownloadTask Connect Error");
                                SelravanUtil.showErrorDialog(activity, "Connection error", "An error occurred while connecting to the APK download site. If the problem persists, you could also download the new APK manually from the Selravan site.", false);
                                break;
                            case SYSTEM:
                                Log.d("### DownloadTask System Error");
                                SelravanUtil.showErrorDialog(activity, "System error", "An system error occurred while trying to download the updated APK. If the problem persists, you could also download the new APK manually from the Selravan site.", false);
                                break;
                            case EMPTY_FILE:
                                Log.d("### DownloadTask Empty File Error");
                                SelravanUtil.showErrorDialog(activity, "Server error", "The updated APK seems to be empty. If the problem persists, you could also download the new APK manually from the Selravan site.", false);
                                break;
                            default:
                                Log.d("### DownloadTask Unexpected Error");
                                SelravanUtil.showErrorDialog(activity, "Unexpected error", "An unexpected error occurred while trying to download the updated APK. If the problem persists, you could also download the new APK manually from the Selravan site.", false);
                                break;
                        }
                    }
                    // Cleared on success and on failure so the finished task is not held.
                    mTask = null;
                }

                @Override
                public void onPreExecute(DownloadTask task) {
                }
            });
            mTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            request.getListener().onFailed(request);
            activity.finish();
        }
    }
}
