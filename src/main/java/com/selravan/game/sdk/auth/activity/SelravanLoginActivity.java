/*
 * Runs the browser-based member login and returns its outcome to the activity that started it.
 * onCreate reads the app id, environment, R18 flag, result flag and consumer secret from the
 * starting intent, and opens the login URL in a browser behind a spinner. The login result comes
 * back later through onNewIntent as an encrypted JSON extra. It is decrypted with the consumer
 * secret read in onCreate, so onCreate must run first. On success it is parsed into a
 * LoginResponse and saved through UserInfo before the activity finishes.
 */
package com.selravan.game.sdk.auth.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selravan.game.R;
import com.selravan.game.sdk.auth.entity.LoginResponse;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.util.Constants;
import com.selravan.game.sdk.util.EncryptorUtil;
import com.selravan.game.sdk.util.SelravanUtil;

public class SelravanLoginActivity extends Activity {
    /**
     * Passed with mEnvironment to choose the domain of the login URL.
     */
    private boolean isR18;
    /**
     * Only when true does the activity set a result code and error message for its caller;
     * otherwise it just finishes.
     */
    private boolean isUseOnResult;
    private String mEnvironment;
    private ProgressDialog mProgressDialog;
    private String mAppId;
    /**
     * Set only in onCreate and read in onNewIntent, where its first 16 characters form the
     * decryption key.
     */
    private String mConsumerSecret;

    /**
     * parseResult must run before saveUserInfo, because the getters that saveUserInfo reads return
     * fields that only parseResult fills; without it every saved value would come from null.
     */
    private void doAuthInit(LoginResponse response) {
        response.parseResult();
        UserInfo userInfo = new UserInfo(getApplicationContext());
        userInfo.saveUserInfo(response);
    }

    private void forwardUrl(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void goToLoginMemberScreen() {
        showLoginLoading();
        // With package "com.example.game" and app id "123" this gives
        // "?prompt=consent&scheme=com.example.game&appId=123".
        String requestParam = "?prompt=consent&scheme=" + getPackageName() + "&appId=" + mAppId;
        // The domain picked from environment and R18 flag is formatted into the LOGIN_MEMBER
        // template, and the query string is appended after it.
        String uriString = String.format(Constants.Urls.LOGIN_MEMBER, SelravanUtil.getMenuDomain(mEnvironment, isR18)) + requestParam;
        forwardUrl(uriString);
    }

    /**
     * Works whether or not the spinner was ever created.
     */
    protected void dismissLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isR18 = intent.getBooleanExtra("extraLoginToR18", false);
        isUseOnResult = intent.getBooleanExtra("loginActivityRefererUserOnResult", false);
        mEnvironment = intent.getStringExtra("environment");
        mAppId = intent.getStringExtra("appId");
        mConsumerSecret = intent.getStringExtra("consumerSecret");

        // With an empty app id no login page is opened and no spinner is shown.
        if (!SelravanUtil.isEmpty(mAppId)) {
            goToLoginMemberScreen();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records a cancel result before super handles the key. SelravanAuthActivity reads
        // "CANCELLED_LOGIN" as a user cancel and finishes without calling its failure callback.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isUseOnResult) {
            Intent intent = new Intent();
            intent.putExtra("loginErrorMessageFromPortalApp", "CANCELLED_LOGIN");
            setResult(RESULT_CANCELED, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this result intent, not
        // the original launch intent.
        setIntent(intent);
        String loginJsonData = intent.getStringExtra("loginResult");
        // 로그인 결과는 consumer secret 앞 16자를 키로 암호화되어 있다.
        String decodeKey = mConsumerSecret.substring(0, 16);
        loginJsonData = EncryptorUtil.decrypt(loginJsonData, decodeKey);
        Gson gson = new Gson();
        LoginResponse response = gson.fromJson(loginJsonData, LoginResponse.class);
        // A failure passes the server's error_message back to the caller, which may be null.
        if (!response.isSuccess()) {
            if (isUseOnResult) {
                setResult(RESULT_CANCELED, new Intent().putExtra("loginErrorMessageFromPortalApp", response.getErrorMessage()));
            }
            dismissLoading();
            this.finish();
            return;
        }
        // Saving comes before setResult and finish, because the caller reads the session id from
        // UserInfo as soon as it gets RESULT_OK.
        doAuthInit(response);

        if (isUseOnResult) {
            setResult(RESULT_OK);
        }
        Toast.makeText(getApplicationContext(), getString(R.string.msg_login_success), Toast.LENGTH_LONG).show();
        dismissLoading();
        this.finish();
    }

    /**
     * Builds a new spinner on each call. The dialog cannot be cancelled, so only the retry button
     * or a login result closes it. Retry dismisses it and calls goToLoginMemberScreen, which shows
     * a fresh spinner and opens the login URL again.
     */
    protected void showLoginLoading() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(this.getString(R.string.msg_login_loading));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, this.getString(R.string.msg_login_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SelravanLoginActivity.this.goToLoginMemberScreen();
            }
        });
        mProgressDialog.show();
    }
}
