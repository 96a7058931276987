/*
 * Base for command-style POST calls whose body is a JSON object holding a command name and a
 * params map. Subclasses set the command in their constructor and add entries to getApiParameters
 * in their getJson override before calling this getJson, which serializes both with Gson. The URL
 * is the endpoint chosen for the SDK's environment with no path added.
 */
package com.selravan.game.sdk.core.api;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.util.SelravanUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class SelravanApiRequest<T extends SelravanApiResponse<?>>
        extends SelravanRequest<T> {

    static class JsonObject {
        @SerializedName("command")
        private String command;
        @SerializedName("params")
        private Map<String, Object> params = new HashMap<>();

        public Map<String, Object> getParams() {
            return params;
        }

        void setCommand(String command) {
            this.command = command;
        }

        public void setParams(Map<String, Object> params) {
            this.params = params;
        }
    }

    private Map<String, Object> apiParameters = new HashMap<>();
    /**
     * Defaults to empty so a subclass that never calls setCommand still serializes a string.
     */
    private String command = "";

    SelravanApiRequest(SelravanApi api) {
        super(api);
        setMethod("POST");
    }

    /**
     * Left empty because every command goes to the same endpoint; the command name in the body
     * selects the operation.
     */
    @Override
    protected void buildEndpoint(Uri.Builder builder) {

    }

    Map<String, Object> getApiParameters() {
        return apiParameters;
    }

    @Override
    protected Uri.Builder getBaseUri() {
        String url = SelravanUtil.getSelravanApiEndpoint(SelravanSdk.getSettings().getEnvironment());
        return Uri.parse(url).buildUpon();
    }

    @Override
    protected String getJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.setCommand(command);
        jsonObject.setParams(apiParameters);
        return getGson().toJson(jsonObject);
    }

    void setCommand(String command) {
        this.command = command;
    }

}
