/*
 * Gson-mapped, serializable description of an available app version: its numeric code, description
 * text, update URL and an integer flag saying whether the update is mandatory.
 */
package com.selravan.game.sdk.core.api.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionConfig implements Serializable {
    private static final long serialVersionUID = -3513413248204924617L;

    @SerializedName("code")
    private long mCode;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("update_url")
    private String mUpdateUrl;

    @SerializedName("is_force_update")
    private int isForceUpdateFlag;

    public long getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    /**
     * Only exactly 1 means a forced update; 0, 2 or any other value gives false.
     */
    public boolean isForceUpdate() {
        return isForceUpdateFlag == 1;
    }
}
