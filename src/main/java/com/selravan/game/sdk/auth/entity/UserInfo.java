/*
 * Stores login values in the private SharedPreferences file "SelravanUserInfo". Each value is
 * passed through EncryptorUtil before writing and after reading. UserInfo forwards every call to
 * its inner UserInfoEntity, which reaches preferences through the outer mContext. No values are
 * cached, so each getter reads preferences again, and separate UserInfo instances built from the
 * same context see the same data.
 */
package com.selravan.game.sdk.auth.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.selravan.game.sdk.util.EncryptorUtil;

public class UserInfo {
    /**
     * Non-static so that every accessor can use the enclosing UserInfo's mContext.
     */
    public class UserInfoEntity {
        private static final String PREF_KEY_AUTO_LOGIN_TOKEN = "pref_autoLoginToken";
        private static final String PREF_KEY_OAUTH_TOKEN = "pref_oauthToken";
        private static final String PREF_KEY_OAUTH_TOKEN_SECRET = "pref_oauthTokenSecret";
        private static final String PREF_KEY_SESSIONID = "pref_sessionId";
        private static final String PREF_KEY_USERID = "pref_userId";
        /**
         * All five keys live in this one preferences file.
         */
        private static final String PREF_NAME = "SelravanUserInfo";

        /**
         * Removes only the auto-login token and leaves the session id, OAuth values and user id in
         * place.
         */
        void clearAutoLoginToken() {
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().remove(PREF_KEY_AUTO_LOGIN_TOKEN).apply();
        }

        String getAutoLoginToken() {
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // A missing key is read as an empty string, which is still passed to
            // getDecryptedString.
            String result = prefs.getString(PREF_KEY_AUTO_LOGIN_TOKEN, "");
            return EncryptorUtil.getDecryptedString(mContext, result);
        }

        String getOauthToken() {
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String result = prefs.getString(PREF_KEY_OAUTH_TOKEN, "");
            return EncryptorUtil.getDecryptedString(mContext, result);
        }

        String getOauthTokenSecret() {
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String result = prefs.getString(PREF_KEY_OAUTH_TOKEN_SECRET, "");
            return EncryptorUtil.getDecryptedString(mContext, result);
        }

        String getSessionId() {
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String result = prefs.getString(PREF_KEY_SESSIONID, "");
            return EncryptorUtil.getDecryptedString(mContext, result);
        }

        public String getUserId() {
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String result = prefs.getString(PREF_KEY_USERID, "");
            return EncryptorUtil.getDecryptedString(mContext, result);
        }

        void setAutoLoginToken(String autoLoginToken) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after it in the same process sees the new value.
            prefs.edit().putString(PREF_KEY_AUTO_LOGIN_TOKEN, EncryptorUtil.getEncryptString(mContext, autoLoginToken)).apply();
        }

        void setOauthToken(String oauthToken) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putString(PREF_KEY_OAUTH_TOKEN, EncryptorUtil.getEncryptString(mContext, oauthToken)).apply();
        }

        void setOauthTokenSecret(String oauthTokenSecret) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putString(PREF_KEY_OAUTH_TOKEN_SECRET, EncryptorUtil.getEncryptString(mContext, oauthTokenSecret)).apply();
        }

        void setSessionId(String sessionId) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putString(PREF_KEY_SESSIONID, EncryptorUtil.getEncryptString(mContext, sessionId)).apply();
        }

        void setUserId(String userId) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            prefs.edit().putString(PREF_KEY_USERID, EncryptorUtil.getEncryptString(mContext, userId)).apply();
        }
    }

    /**
     * Kept for the lifetime of this object and used by every preferences access; the callers shown
     * pass the application context.
     */
    private Context mContext;
    private UserInfoEntity mUserInfoEntity;

    /**
     * Reads nothing at construction; all work happens on each get or set call.
     */
    public UserInfo(Context context) {
        mContext = context;
        mUserInfoEntity = new UserInfoEntity();
    }

    public void clearAutoLoginToken() {
        mUserInfoEntity.clearAutoLoginToken();
    }

    public String getAutoLoginToken() {
        return mUserInfoEntity.getAutoLoginToken();
    }

    public String getOauthToken() {
        return mUserInfoEntity.getOauthToken();
    }

    public String getOauthTokenSecret() {
        return mUserInfoEntity.getOauthTokenSecret();
    }

    public String getSessionId() {
        return mUserInfoEntity.getSessionId();
    }

    public String getUserId() {
        return mUserInfoEntity.getUserId();
    }

    /**
     * Stores the session id and auto-login token but not the user id. Exceptions from writing the
     * OAuth token and secret are swallowed, so the session id and token stay saved even if those
     * writes fail. Exceptions from the first two writes still propagate.
     */
    public void saveAutoLoginInfo(LoginResponse response) {
        mUserInfoEntity.setSessionId(response.getSessionId());
        mUserInfoEntity.setAutoLoginToken(response.getAutoLoginToken());
        try {
            mUserInfoEntity.setOauthToken(response.getOauthToken());
            mUserInfoEntity.setOauthTokenSecret(response.getOauthTokenSecret());
        } catch (Exception e) {
        }
    }

    /**
     * Writes all five values with no exception handling. The response must already have gone
     * through parseResult, as doAuthInit ensures, or every value comes from null.
     */
    public void saveUserInfo(LoginResponse response) {
        mUserInfoEntity.setSessionId(response.getSessionId());
        mUserInfoEntity.setAutoLoginToken(response.getAutoLoginToken());
        mUserInfoEntity.setOauthToken(response.getOauthToken());
        mUserInfoEntity.setOauthTokenSecret(response.getOauthTokenSecret());
        mUserInfoEntity.setUserId(response.getUserId());
    }
}
