package com.selravan.game.sdk.osapi.inspection;

import com.selravan.game.sdk.osapi.SelravanResponse;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class SelravanInspectionResponse extends SelravanResponse<SelravanInspectionRequest> {

    private List<Map<String, Object>> mEntry;

    SelravanInspectionResponse(SelravanInspectionRequest request, HttpResponse httpResponse) throws IOException {
        super(request, httpResponse);
    }

    public List<Map<String, Object>> getEntry() {
        return mEntry;
    }

    @Override
    protected void loadJson(String json) {
        mEntry = readEntry(json);
    }
}
