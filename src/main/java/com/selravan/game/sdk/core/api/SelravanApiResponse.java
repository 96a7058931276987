/*
 * Decodes the JSON envelope shared by command replies: a code string, a result map, an error
 * number and an error message. loadJson copies them into fields, and subclasses override it, call
 * this version first and then read their values from getResult. isSuccess combines the base
 * class's own check with the code.
 */
package com.selravan.game.sdk.core.api;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.osapi.SelravanResponse;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.util.Map;

public abstract class SelravanApiResponse<T extends SelravanApiRequest<?>>
        extends SelravanResponse<T> {

    static class JsonResponse {

        @SerializedName("code")
        private String code;

        /**
         * Gson fills this with generic maps, lists, strings and numbers, so subclasses cast values
         * or re-parse the map.
         */
        @SerializedName("result")
        private Map<String, Object> result;

        /**
         * Stays 0 when the reply has no error_no.
         */
        @SerializedName("error_no")
        private int errorNo;

        @SerializedName("error_message")
        private String errorMessage;

        public String getCode() {
            return code;
        }

        String getErrorMessage() {
            return errorMessage;
        }

        int getErrorNo() {
            return errorNo;
        }

        public Map<String, Object> getResult() {
            return result;
        }

    }


    private String code;
    private Map<String, Object> result;
    private int errorNumber;
    private String errorMessage;


    SelravanApiResponse(T request, HttpResponse httpResponse) throws IOException {
        super(request, httpResponse);
    }


    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public Map<String, Object> getResult() {
        return result;
    }

    @Override
    public boolean isSuccess() {
        // Needs code to be exactly ok, case-sensitive; a missing code or any other value counts as
        // failure even when the base check passes.
        return super.isSuccess() && code != null && code.equals("ok");
    }

    @Override
    protected void loadJson(String json) {
        JsonResponse jsonResponse = getGson().fromJson(json, JsonResponse.class);
        code = jsonResponse.getCode();
        result = jsonResponse.getResult();
        errorNumber = jsonResponse.getErrorNo();
        errorMessage = jsonResponse.getErrorMessage();
    }

}
