/*
 * Relays the payment flow's lifecycle callbacks from one shared instance to the listeners in a
 * static list, and turns a destroy that follows no reported result into a cancel. The
 * triggerCancelOnDestroy flag is set by onCreate and cleared by cancel, complete and both onError
 * forms. As a result, onDestroyPayment is always preceded by some outcome callback.
 */
package com.selravan.game.sdk.event;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Map;

public class SelravanEventPayment extends SelravanEventBase {

  public interface PaymentEventListener extends EventListener {
    void onCancelPayment(Map<String, Object> params);

    void onCompletePayment(Map<String, Object> params);

    void onCreatePayment();

    void onDestroyPayment();

    void onErrorPayment(Exception e);
  }

  private static SelravanEventPayment sSelf = new SelravanEventPayment();

  private static ArrayList<PaymentEventListener> sListeners = new ArrayList<PaymentEventListener>();

  /**
   * Starts true, so a destroy with no earlier create also yields a cancel.
   */
  private boolean triggerCancelOnDestroy = true;

  private SelravanEventPayment() {
  }

  public static void addEventListener(PaymentEventListener listener) {
    sListeners.add(listener);
  }

  public static SelravanEventBase getInstance() {
    return sSelf;
  }

  public static void removeEventListener(PaymentEventListener listener) {
    sListeners.remove(listener);
  }

  @Override
  public void onCancel(Map<String, Object> params) {
    triggerCancelOnDestroy = false;
    for (PaymentEventListener listener : sListeners) {
      listener.onCancelPayment(params);
    }
  }

  @Override
  public void onComplete(Map<String, Object> params) {
    triggerCancelOnDestroy = false;
    for (PaymentEventListener listener : sListeners) {
      listener.onCompletePayment(params);
    }
  }

  @Override
  public void onCreate() {
    triggerCancelOnDestroy = true;
    for (PaymentEventListener listener : sListeners) {
      listener.onCreatePayment();
    }
  }

  @Override
  public void onDestroy() {
    // Closing without any result reported counts as a cancel
    if (triggerCancelOnDestroy) {
      onCancel(null);
    }
    
    for (PaymentEventListener listener : sListeners) {
      listener.onDestroyPayment();
    }
  }

  @Override
  public void onError(Exception ex) {
    triggerCancelOnDestroy = false;
    for (PaymentEventListener listener : sListeners) {
      listener.onErrorPayment(ex);
    }
  }

  @Override
  public void onError(Map<String, Object> params) {
    triggerCancelOnDestroy = false;
    for (PaymentEventListener listener : sListeners) {
      // The map's "__RESULT" entry becomes the exception message: params must be non-null, and
      // that entry must be a String or absent (absent gives a null message), else the cast fails.
      listener.onErrorPayment(new Exception((String)params.get("__RESULT")));
    }
  }

}
