/*
 * Parses the Config.Get reply into the maintenance config, version config and adult flag that
 * SelravanSdkCore.initializeEndpoints stores. The base class decodes the envelope into a generic
 * result map, and loadJson then re-reads that map as a typed object.
 */
package com.selravan.game.sdk.core.api;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.core.api.config.MaintenanceConfig;
import com.selravan.game.sdk.core.api.config.VersionConfig;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanApiConfigGetResponse extends SelravanApiResponse<SelravanApiConfigGetRequest> {

    private MaintenanceConfig mMaintenanceConfig;
    private VersionConfig mVersionConfig;
    private boolean isAdult;

    SelravanApiConfigGetResponse(SelravanApiConfigGetRequest request, HttpResponse httpResponse) throws IOException {
        super(request, httpResponse);
    }

    public MaintenanceConfig getMaintenanceConfig() {
        return mMaintenanceConfig;
    }

    public VersionConfig getVersionConfig() {
        return mVersionConfig;
    }

    public boolean isAdult() {
        return isAdult;
    }

    /**
     * Reports false when the reply had no maintenance block, so a missing section means not in
     * maintenance.
     */
    public boolean isMaintenance() {
        return mMaintenanceConfig != null && mMaintenanceConfig.isMaintenance();
    }

    @Override
    protected void loadJson(String json) {
        super.loadJson(json);
        // isSuccess depends on the code set by super.loadJson, which is why the super call comes
        // first; on failure all three fields stay null or false.
        if (isSuccess()) {
            // The result arrives as a Map, so it is written back to JSON and parsed again with the
            // same Gson instance to get typed config objects.
            String resultObject = getGson().toJson(getResult());
            ConfigGetJsonObject configGetJsonObject = getGson().fromJson(resultObject, ConfigGetJsonObject.class);
            mMaintenanceConfig = configGetJsonObject.getMaintenanceConfig();
            mVersionConfig = configGetJsonObject.getVersionConfig();
            isAdult = configGetJsonObject.isAdult();
        }
    }

    private class ConfigGetJsonObject {

        @SerializedName("version")
        private VersionConfig mVersionConfig;
        @SerializedName("maintenance")
        private MaintenanceConfig mMaintenanceConfig;
        /**
         * The server sends the adult flag as a number rather than a boolean.
         */
        @SerializedName("is_adult")
        private int isAdultFlag;

        MaintenanceConfig getMaintenanceConfig() {
            return mMaintenanceConfig;
        }

        VersionConfig getVersionConfig() {
            return mVersionConfig;
        }

        public boolean isAdult() {
            // Only 1 counts as adult; 0, an absent key (left at 0) or any other number gives
            // false.
            return isAdultFlag == 1;
        }
    }
}
