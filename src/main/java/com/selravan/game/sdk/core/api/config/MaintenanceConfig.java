/*
 * Gson-mapped, serializable holder for a maintenance notice: a message text plus an integer flag
 * that isMaintenance turns into a boolean.
 */
package com.selravan.game.sdk.core.api.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class MaintenanceConfig implements Serializable {
    private static final long serialVersionUID = -5928206559384442873L;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("is_maintenance")
    private int isMaintenanceFlag;

    public String getMessage() {
        return mMessage;
    }

    /**
     * Any nonzero value counts as maintenance, so both 1 and 2 give true and only 0 gives false.
     */
    public boolean isMaintenance() {
        return isMaintenanceFlag != 0;
    }
}
