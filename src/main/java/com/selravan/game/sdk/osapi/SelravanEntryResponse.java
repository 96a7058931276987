/*
 * Reads the entry list out of a social API JSON body using the request's Gson; each entry is kept
 * as a map from field names to values.
 */
package com.selravan.game.sdk.osapi;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Reply of the social REST API: its "entry" list, null when the body has none.
 */
public abstract class SelravanEntryResponse<T extends SelravanRequest<?>> extends SelravanResponse<T> {

    /**
     * Gson fills this field by reflection, and it stays null when the body has no entry key.
     */
    private static class EntryJson {
        private List<Map<String, Object>> entry;
    }

    private List<Map<String, Object>> mEntry;

    protected SelravanEntryResponse(T request, HttpResponse httpResponse) throws IOException {
        super(request, httpResponse);
    }

    public List<Map<String, Object>> getEntry() {
        return mEntry;
    }

    @Override
    protected void loadJson(String json) {
        // Called from the base constructor. mEntry has no initializer, so the value set here
        // survives the rest of construction; for an empty body, loadJson is never called and
        // mEntry stays null.
        mEntry = getGson().fromJson(json, EntryJson.class).entry;
    }
}
