/*
 * Wraps a thumbnail reply and leaves all parsing to SelravanEntryResponse. Its constructor is
 * package-private, so it is built from within this package, as SelravanThumbnailRequest does.
 */
package com.selravan.game.sdk.osapi.thumbnail;

import com.selravan.game.sdk.osapi.SelravanEntryResponse;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

public class SelravanThumbnailResponse extends SelravanEntryResponse<SelravanThumbnailRequest> {

    SelravanThumbnailResponse(SelravanThumbnailRequest request, HttpResponse httpResponse) throws IOException {
        super(request, httpResponse);
    }
}
