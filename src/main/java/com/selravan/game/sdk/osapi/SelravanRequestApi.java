package com.selravan.game.sdk.osapi;

/**
 * Shared API instance returned by SelravanApi.getRequestApi.
 */
public class SelravanRequestApi extends SelravanApi {
}
