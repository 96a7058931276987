/*
 * Relays the splash flow's lifecycle callbacks from one shared instance to every listener in a
 * static list, in registration order, passing the params map through unchanged on cancel and
 * complete. Unlike the payment relay it keeps no state, so a destroy reaches listeners only as
 * onDestroySplash, and the map form of onError notifies no one.
 */
package com.selravan.game.sdk.event;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Map;

public class SelravanEventSplash extends SelravanEventBase {

  public interface SplashEventListener extends EventListener {
    void onCancelSplash(Map<String, Object> params);

    void onCompleteSplash(Map<String, Object> params);

    void onCreateSplash();

    void onDestroySplash();

    void onErrorSplash(Exception e);
  }

  private static SelravanEventSplash sSelf = new SelravanEventSplash();

  /**
   * Static and iterated directly, so callbacks must not register or unregister listeners while
   * being dispatched; removal drops only the first matching entry.
   */
  private static ArrayList<SplashEventListener> sListeners = new ArrayList<SplashEventListener>();

  private SelravanEventSplash() {
  }

  public static void addEventListener(SplashEventListener listener) {
    sListeners.add(listener);
  }

  public static SelravanEventBase getInstance() {
    return sSelf;
  }

  public static void removeEventListener(SplashEventListener listener) {
    sListeners.remove(listener);
  }

  @Override
  public void onCancel(Map<String, Object> params) {
    for (SplashEventListener listener : sListeners) {
      listener.onCancelSplash(params);
    }
  }

  @Override
  public void onComplete(Map<String, Object> params) {
    for (SplashEventListener listener : sListeners) {
      listener.onCompleteSplash(params);
    }
  }

  @Override
  public void onCreate() {
    for (SplashEventListener listener : sListeners) {
      listener.onCreateSplash();
    }
  }

  @Override
  public void onDestroy() {
    for (SplashEventListener listener : sListeners) {
      listener.onDestroySplash();
    }
  }

  @Override
  public void onError(Exception ex) {
    for (SplashEventListener listener : sListeners) {
      listener.onErrorSplash(ex);
    }
  }

  @Override
  public void onError(Map<String, Object> params) {}

}
