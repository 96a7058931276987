/*
 * Gson maps the login JSON's code, error_message, error_no and result map onto this object. The
 * five typed fields stay null until parseResult copies the matching string entries out of the
 * result map. isSuccess is true only when code is exactly "ok".
 */
package com.selravan.game.sdk.auth.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LoginResponse {
    @SerializedName("code")
    private String mCode;

    @SerializedName("error_message")
    private String mErrorMessage;

    @SerializedName("error_no")
    private int mErrorNo;

    @SerializedName("result")
    private Map<String, Object> mResult;

    /**
     * These five fields are filled by parseResult from the result map.
     */
    private String mAutologinToken;

    private String mOauthToken;

    private String mOauthTokenSecret;

    private String mSessionId;

    private String mUserId;

    public String getAutoLoginToken() {
        return mAutologinToken;
    }

    public String getCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public int getErrorNo() {
        return mErrorNo;
    }

    public String getOauthToken() {
        return mOauthToken;
    }

    public String getOauthTokenSecret() {
        return mOauthTokenSecret;
    }

    public Map<String, Object> getResult() {
        return mResult;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isSuccess() {
        // A missing code counts as failure, and the comparison is case-sensitive, so "OK" also
        // fails.
        return (mCode != null) && mCode.equals("ok");
    }

    public void parseResult() {
        if (mResult != null) {
            // Absent keys give null. A value that is not a JSON string, such as a number that Gson
            // reads as Double, makes the cast throw ClassCastException.
            mSessionId = (String) mResult.get("session_id");
            mAutologinToken = (String) mResult.get("autologin_token");
            mOauthToken = (String) mResult.get("oauth_token");
            mOauthTokenSecret = (String) mResult.get("oauth_token_secret");
            mUserId = (String) mResult.get("user_id");
        }
    }
}
