/*
 * Gathers static helpers for the game client. Several map an environment string to a host or base
 * URL: "develop" and "sandbox" are matched, and anything else, including null, is treated as
 * release. isShowUpdateDialog combines checkUpdateVersion, the stored dialog preference and the
 * server's force flag, and showUpdateDialog then downloads the new package and opens it for
 * install. The logout helpers clear the saved auto-login token, open the logout page built from
 * getMenuDomain and finish the app's activities, optionally scheduling a relaunch.
 */
package com.selravan.game.sdk.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.download.DownloadClient;
import com.selravan.game.sdk.download.DownloadRequest;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public final class SelravanUtil {

    private SelravanUtil() {
    }

    /**
     * Matching is exact and case-sensitive, so "Develop" or null falls through to the release
     * endpoint; getSelravanApiEndpoint maps the same way.
     */
    public static String getSocialEndpoint(final String environment) {
        final String endPoint;
        if ("develop".equals(environment)) {
            endPoint = Constants.SocialNetEndpoint.DEVELOP;
        } else if ("sandbox".equals(environment)) {
            endPoint = Constants.SocialNetEndpoint.SANDBOX;
        } else {
            endPoint = Constants.SocialNetEndpoint.RELEASE;
        }

        return endPoint;
    }

    public static String getSelravanApiEndpoint(final String environment) {
        final String endPoint;
        if ("develop".equals(environment)) {
            endPoint = Constants.AndroidApiNet.DEVELOP;
        } else if ("sandbox".equals(environment)) {
            endPoint = Constants.AndroidApiNet.SANDBOX;
        } else {
            endPoint = Constants.AndroidApiNet.RELEASE;
        }

        return endPoint;
    }

    /**
     * Counts null, the empty string, the four-letter text "null" and a string of two double quotes
     * as empty. Whitespace such as " " is not empty. EncryptorUtil relies on this for its input
     * checks.
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str) || "null".equals(str) || "\"\"".equals(str);
    }

    //指定パッケージのPackageInfoを取得する
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Returns null when the package is not installed, so callers must check for it, as
            // getVersionCode does.
            info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    //アプリのバージョンコードを取得する
    public static long getVersionCode(Context context) {
        //自アプリのPackageInfo取得
        PackageInfo localPkgInfo = getPackageInfo(context, context.getPackageName());
        //初期値
        long localVersionCode = -1;
        //PackageInfo nullチェック
        if (localPkgInfo != null) {
            // Androidのバージョン情報判定
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //Android 9.0(API Level 28)以上は getLongVersionCode()を利用
                localVersionCode = localPkgInfo.getLongVersionCode();
            } else {
                //getVersionCode()を利用
                localVersionCode = localPkgInfo.versionCode;
            }
        }
        //バージョンコードを返す
        return localVersionCode;
    }

    public static boolean checkNetworkConnect(Context context) {
        boolean connect = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // No active network gives null, and a missing connectivity service leaves the result
            // false.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                connect = true;
            }
        }

        return connect;
    }

    //サーバー上の最新バージョンがローカルより新しいか判定する
    public static boolean checkUpdateVersion(Context context) {
        boolean isUpdateAvailable;

        //ローカルのバージョンコード
        long localVersionCode = getVersionCode(context);
        //サーバー上の最新のバージョンコード
        long serverVersionCode = SelravanSdkCore.getVersionConfig().getCode();
        // getVersionCode yields -1 when the package info is missing, so any server code of 0 or
        // more then counts as newer. Otherwise, for example, server 12 against local 11 gives
        // true, and equal codes give false.
        isUpdateAvailable = serverVersionCode > localVersionCode;

        return isUpdateAvailable;
    }

    public static final class Preferences {
        /**
         * PREF_NAME is public but the update key is package-private, so code outside this package
         * reaches the flag only through the two methods below.
         */
        public static final String PREF_NAME               = "selravan_pref";
        static final        String PREF_KEY_IS_SHOW_UPDATE = "isShowUpdate";
    }

    public static boolean isShowNextUpdateDialog(Context context) {
        SharedPreferences pref = context.getSharedPreferences(Preferences.PREF_NAME, Activity.MODE_PRIVATE);

        // Defaults to true, so the optional update dialog keeps showing until
        // setShowNextUpdateDialog stores false.
        return pref.getBoolean(Preferences.PREF_KEY_IS_SHOW_UPDATE, true);
    }

    public static void setShowNextUpdateDialog(Context context, boolean isShowUpdate) {
        SharedPreferences pref = context.getSharedPreferences(Preferences.PREF_NAME, Activity.MODE_PRIVATE);
        pref.edit()
            .putBoolean(Preferences.PREF_KEY_IS_SHOW_UPDATE, isShowUpdate)
            .apply();
    }

    public static boolean isShowUpdateDialog(Context context) {
        boolean isForceUpdate = SelravanSdkCore.getVersionConfig().isForceUpdate();
        // With no newer server version the result is false whatever the flags. With a newer
        // version and force update on, it is true even after the user stored false. With a newer
        // optional update, it follows the stored preference.
        return checkUpdateVersion(context) && (isForceUpdate || isShowNextUpdateDialog(context));
    }

    /**
     * The single button ends the screen. With isKillProcess, the task is moved to the back and the
     * whole process is killed; otherwise the dialog is dismissed and only this activity is
     * finished. The builder's default cancelability still lets the back key close the dialog
     * without running the handler.
     */
    public static void showErrorDialog(final Activity activity, String title, String text, boolean isKillProcess) {
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
        ad.setTitle(title);
        ad.setMessage(text);

        if (isKillProcess) {
            ad.setPositiveButton("OK (Close App)", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        } else {
            ad.setPositiveButton("OK (Close)", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
        }
        ad.show();
    }

    public static <TKey> int getInt(Map<TKey, ?> map, TKey key, int def) {
        // A missing key or a null value returns def. A stored value that is not an Integer, such
        // as a Long, throws ClassCastException here.
        final Integer value = (Integer) map.get(key);
        return (value != null) ? value : def;
    }

    public static boolean isEnoughFreeStorageAvailable(String realPath, long downloadFileSize) {
        if (!isEmpty(realPath)) {
            StatFs stats = new StatFs(realPath);
            long freeSpace = stats.getAvailableBytes();
            // The comparison is strict, so a file exactly as large as the free space is reported
            // as not fitting. An empty path returns false without querying the file system.
            return downloadFileSize < freeSpace;
        }
        return false;
    }

    /**
     * First clears the stored auto-login token through UserInfo. It then finishes this activity
     * and those below it with the same affinity, and last opens the logout page with a VIEW
     * intent, so the page appears after the app's screens are gone.
     */
    public static void logoutAndExit(Activity activity, Context context) {
        String env = SelravanSdk.getSettings().getEnvironment();
        boolean isAdult = SelravanSdk.getSettings().isAdult();

        String logoutUrl = String.format(Constants.LogoutParams.LOGOUT_URL, getMenuDomain(env, isAdult));

        UserInfo userInfo = new UserInfo(context);
        userInfo.clearAutoLoginToken();
        Toast.makeText(context, "You are now logging out and exiting....", Toast.LENGTH_LONG).show();

        activity.finishAffinity();

        Uri parse = Uri.parse(logoutUrl);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, parse));
    }

    public static void logoutAndRestart(Activity activity, Context context) {
        String env = SelravanSdk.getSettings().getEnvironment();
        boolean isAdult = SelravanSdk.getSettings().isAdult();

        String logoutUrl = String.format(Constants.LogoutParams.LOGOUT_URL, getMenuDomain(env, isAdult));

        UserInfo userInfo = new UserInfo(context);
        userInfo.clearAutoLoginToken();
        Toast.makeText(context, "You are now logging out and restarting....", Toast.LENGTH_LONG).show();

        Uri parse = Uri.parse(logoutUrl);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, parse));

        Intent restartIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this pending intent fire only once. The launch intent's flags start
        // the app in a new task and clear any existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, restartIntent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC time plus the 1000 ms interval schedules the relaunch about a second from now,
        // without waking a sleeping device. finishAffinity then closes the current activities, so
        // the alarm starts the app anew.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + Constants.LogoutParams.INTERVAL_TIME_TO_RESTART_APPLICATION_IN_MILLISECONDS, pendingIntent);
        activity.finishAffinity();
    }
    
    /**
     * Shows nothing if the inflater service is unavailable. The dialog cannot be cancelled, so the
     * user must choose cancel or update. Update downloads the package at the server config's
     * update URL through DownloadClient.
     */
    public static void showUpdateDialog(final Activity activity){
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
        if (inflater != null) {
        
            View view = inflater.inflate(R.layout.update_dialog_layout,activity.findViewById(R.id.update_dialog_root));
        
            TextView textView = view.findViewById(R.id.update_dialog_description);
            textView.setText(SelravanSdkCore.getVersionConfig().getDescription());
            ad.setView(view);
        
            ad.setTitle(R.string.update_title);
        
            ad.setNegativeButton(activity.getString(R.string.download_cancel), null);
            ad.setPositiveButton(R.string.update_run, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                
                    DownloadRequest request = new DownloadRequest();
                    request.setUrl(SelravanSdkCore.getVersionConfig().getUpdateUrl());
                
                    request.setListener(new DownloadRequest.DownloadRequestListener() {
                        @Override
                        public void onSuccess(DownloadRequest request) {
                            Log.d("#### DownloadRequest Success");
                            Intent download = new Intent(Intent.ACTION_VIEW);
                            // On success, the downloaded file is handed to the system as an
                            // Android package archive and the current activity is finished.
                            // Failure and cancel are only logged.
                            download.setDataAndType(Uri.fromFile(new File(request.getFilePath())), "application/vnd.android.package-archive");
                            activity.startActivity(download);
                            activity.finish();
                        }
                    
                        @Override
                        public void onFailed(DownloadRequest request) {
                            Log.d("#### DownloadRequest failed");
                        }
                    
                        @Override
                        public void onCancel(DownloadRequest request) {
                            Log.d("#### DownloadRequest cancel");
                        }
                    });
                
                    DownloadClient.getInstance().startDownload(activity, request);
                }
            });
        
            ad.setCancelable(false);
        
            ad.show();
        }
    }
    
    public static String getTopUrl(final String environment, boolean isAdult) {
        String domain = getMenuDomain(environment, isAdult);
        
        return String.format(Constants.MenuUrl.SELRAVAN_TOP, domain);
    }
    
    public static String getGoldPurchaseUrl(final String environment, boolean isAdult) {
        String domain = getMenuDomain(environment, isAdult);
        
        return String.format(Constants.MenuUrl.GOLD_PURCHASE, domain);
    }
    
    /**
     * Picks one of six hosts from the environment and audience. For example, ("sandbox", true)
     * gives the adult sandbox host, and an unknown or null environment gives a release host. The
     * initial empty string is always replaced.
     */
    public static String getMenuDomain(final String environment, final boolean isAdult) {
        String domain = "";
            if ("develop".equals(environment)) {
                // develop = dev5
                domain = isAdult ? Constants.Domain.Adult.DEVELOP : Constants.Domain.General.DEVELOP;
            } else if ("sandbox".equals(environment)) {
                // sandbox = sbox
                domain = isAdult ? Constants.Domain.Adult.SANDBOX : Constants.Domain.General.SANDBOX;
            } else {
                domain = isAdult ? Constants.Domain.Adult.RELEASE : Constants.Domain.General.RELEASE;
            }
        return domain;
    }
    
    public static String join(Iterable<?> col, String delim) {
        StringBuilder sb = new StringBuilder();
        Iterator<?> iter  = col.iterator();
        while (iter.hasNext()) {
            // A delimiter is added only once the builder already holds text, so an empty first
            // element drops its delimiter: ["", "a"] joined with "," gives "a". Elements must be
            // non-null, and an empty collection yields an empty string.
            if (sb.length() > 0) sb.append(delim);
            sb.append(iter.next().toString());
        }
        return sb.toString();
    }
}
