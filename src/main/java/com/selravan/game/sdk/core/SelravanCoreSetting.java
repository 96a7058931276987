package com.selravan.game.sdk.core;

import java.util.Date;

/**
 * Mutable holder for the signed-in user's id, the St value and its update time, the session id,
 * and the adult and maintenance flags. SelravanSdkCore keeps one static instance and hands it out
 * through getSettings(), so every caller sees the same values.
 */
public class SelravanCoreSetting {
    public static final String CUSTOM_HEADER_KEY = "NATIVE-APP-TYPE";
    public static final String CUSTOM_HEADER_SDK_VERSION = "1.3.0";
    public static final String CUSTOM_HEADER_OS_NAME = "Android";
    public static final String CUSTOM_HEADER_PACKAGE_NAME = "com.selravan.game";
    public static final String NUTAKUID_COOKIE_KEY = "NUTAKUID";
    public static final String CUSTOM_USER_AGENT = "Selravan Android SDK";
    private String mUserId;
    private String mSt;
    private Date mStUpdateTime;
    private String mSessionId;
    private boolean isAdult;
    private boolean isMaintenance;

    public String getSessionId() {
        return mSessionId;
    }

    public String getSt() {
        return mSt;
    }

    public Date getStUpdateTime() {
        return mStUpdateTime;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public boolean isMaintenance() {
        return isMaintenance;
    }

    public void setAdult(boolean adultFlag) {
        isAdult = adultFlag;
    }

    public void setMaintenance(boolean maintenance) {
        isMaintenance = maintenance;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public void setSt(String st) {
        mSt = st;
    }

    public void setStUpdateTime(Date stUpdateTime) {
        mStUpdateTime = stUpdateTime;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
