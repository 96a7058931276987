package com.selravan.game.sdk.osapi;

/**
 * Callbacks of SelravanRequest.executeAsync. onSuccess or onError runs off the main thread,
 * onComplete on it afterwards.
 */
public interface SelravanRequestEventListener<T> {

    void onSuccess(T response);

    void onError(T response);

    /**
     * @return True when the exception is handled; otherwise it is rethrown.
     */
    boolean onException(Exception e);

    void onComplete(T response);
}
