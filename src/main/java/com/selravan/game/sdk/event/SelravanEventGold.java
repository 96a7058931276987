/*
 * Relays the gold flow's lifecycle callbacks from one shared instance to every listener in a
 * static list, in registration order. Callers register through the static add and remove methods
 * and hand getInstance() to whatever drives the events. Cancel and complete drop their params map,
 * and the map form of onError notifies no one.
 */
package com.selravan.game.sdk.event;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Map;

public class SelravanEventGold extends SelravanEventBase {

  public interface GoldEventListener extends EventListener {
    void onCancelGold();

    void onCompleteGold();

    void onCreateGold();

    void onDestroyGold();

    void onErrorGold(Exception e);
  }

  private static SelravanEventGold sSelf = new SelravanEventGold();

  /**
   * Shared by all callers and iterated directly during dispatch, so a callback must not add or
   * remove listeners; a listener added twice is called twice.
   */
  private static ArrayList<GoldEventListener> sListeners = new ArrayList<GoldEventListener>();

  private SelravanEventGold() {
  }

  public static void addEventListener(GoldEventListener listener) {
    sListeners.add(listener);
  }

  public static SelravanEventBase getInstance() {
    return sSelf;
  }

  public static void removeEventListener(GoldEventListener listener) {
    sListeners.remove(listener);
  }

  @Override
  public void onCancel(Map<String, Object> params) {
    for (GoldEventListener listener : sListeners) {
      listener.onCancelGold();
    }
  }

  @Override
  public void onComplete(Map<String, Object> params) {
    for (GoldEventListener listener : sListeners) {
      listener.onCompleteGold();
    }
  }

  @Override
  public void onCreate() {
    for (GoldEventListener listener : sListeners) {
      listener.onCreateGold();
    }
  }

  @Override
  public void onDestroy() {
    for (GoldEventListener listener : sListeners) {
      listener.onDestroyGold();
    }
  }

  @Override
  public void onError(Exception ex) {
    for (GoldEventListener listener : sListeners) {
      listener.onErrorGold(ex);
    }
  }

  @Override
  public void onError(Map<String, Object> params) {}

}
