package com.selravan.game.sdk.event;

import java.util.Map;

/**
 * Base of the event singletons that the SDK's screens report their lifecycle and results to.
 */
public abstract class SelravanEventBase {

  public abstract void onCancel(Map<String, Object> params);

  public abstract void onComplete(Map<String, Object> params);

  public abstract void onCreate();

  public abstract void onDestroy();

  public abstract void onError(Exception ex);

  public abstract void onError(Map<String, Object> params);

}
