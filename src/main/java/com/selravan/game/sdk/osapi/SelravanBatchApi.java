package com.selravan.game.sdk.osapi;

import com.selravan.game.sdk.osapi.ignorelist.SelravanIgnorelistRequest;
import com.selravan.game.sdk.osapi.inspection.SelravanInspectionRequest;
import com.selravan.game.sdk.osapi.payment.SelravanPaymentRequest;
import com.selravan.game.sdk.osapi.people.SelravanPeopleRequest;
import com.selravan.game.sdk.osapi.thumbnail.SelravanThumbnailRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * <h2>About</h2>
 * <p>Builds requests for the social API endpoints.</p>
 */
public class SelravanBatchApi extends SelravanApi {

    /**
     * <p>
     * Builds a GET request on the ignore list with the "@all" selector, checking whether the given user is ignored by the given platform id.
     * </p>
     *
     * @param ignoreUserId the user guid to check
     * @param pid          the user platform id ignoring or not the specified user
     * @return A new Ignore Request
     */
    public SelravanIgnorelistRequest checkIgnoredUserBy(String ignoreUserId, String pid) {
        SelravanIgnorelistRequest selravanIgnorelistRequest = new SelravanIgnorelistRequest(this);
        selravanIgnorelistRequest.setMethod("GET");
        selravanIgnorelistRequest.setGuid(ignoreUserId);
        selravanIgnorelistRequest.setSelector("@all");
        selravanIgnorelistRequest.setPid(pid);
        return selravanIgnorelistRequest;
    }

    /**
     * <h2>Retrieves friends of a user</h2>
     *
     * @param friendListId the user guid whose friends are requested
     * @return A new People Request Builder
     */
    public SelravanPeopleRequest requestFriends(String friendListId) {
        SelravanPeopleRequest selravanPeopleRequest = new SelravanPeopleRequest(this);
        selravanPeopleRequest.setGuid(friendListId);
        selravanPeopleRequest.setSelector("@friends");
        return selravanPeopleRequest;
    }

    /**
     * <p>Builds a GET request for the ignore list of the given user.</p>
     *
     * @param userId     The ignoring user id
     * @param startIndex the offset in the collection starting from 0
     * @param count      how many ignorelist items to return starting from startIndex
     * @return The ignore Request
     */
    public SelravanIgnorelistRequest requestIgnorelist(String userId, int startIndex, int count) {
        SelravanIgnorelistRequest selravanIgnorelistRequest = new SelravanIgnorelistRequest(this);
        selravanIgnorelistRequest.setMethod("GET");
        selravanIgnorelistRequest.setGuid(userId);
        selravanIgnorelistRequest.setSelector("@all");
        selravanIgnorelistRequest.setStartIndex(startIndex);
        selravanIgnorelistRequest.setCount(count);
        return selravanIgnorelistRequest;
    }


    /**
     * <h2>Retrieves a specific payment</h2>
     * <p>
     * Builds a GET request for the details of a payment done by a user, using the "@self" and "@app" parameters.
     * </p>
     *
     * @param guid      user's ID
     * @param paymentId ID of the target transaction
     * @return A new Payment Request Builder
     */
    public SelravanPaymentRequest requestPayment(String guid, String paymentId) {
        SelravanPaymentRequest selravanPaymentRequest = new SelravanPaymentRequest(this);
        selravanPaymentRequest.setMethod("GET");
        selravanPaymentRequest.setGuid(guid);
        selravanPaymentRequest.setSelector("@self");
        selravanPaymentRequest.setAppId("@app");
        selravanPaymentRequest.setPaymentId(paymentId);
        return selravanPaymentRequest;
    }

    /**
     * <h2>Retrieves information about a person</h2>
     *
     * @return A new Person Request Builder
     */
    public SelravanPeopleRequest requestPerson(String guid) {
        SelravanPeopleRequest selravanPeopleRequest = new SelravanPeopleRequest(this);
        selravanPeopleRequest.setGuid(guid);
        selravanPeopleRequest.setSelector("@self");
        return selravanPeopleRequest;
    }

    /**
     * <h2>Retrieves avatar thumbnail for a person</h2>
     *
     * @return A new Thumbnails Request Builder
     */
    public SelravanThumbnailRequest requestThumbnail(String pid, String size) {
        SelravanThumbnailRequest selravanThumbnailRequest = new SelravanThumbnailRequest(this);
        selravanThumbnailRequest.setAppId("@app");
        List<String> pidCollection = new ArrayList<>();
        pidCollection.add(pid);
        selravanThumbnailRequest.setPid(pidCollection);
        selravanThumbnailRequest.setSize(size);
        return selravanThumbnailRequest;
    }

    /**
     * Performs text inspection
     *
     * @return the request builder
     */
    public SelravanInspectionRequest requestUserText(String textId) {
        SelravanInspectionRequest request = new SelravanInspectionRequest(this);
        request.setMethod("GET");
        request.setTextId(textId);
        request.setAppId("@app");
        return request;
    }
}
