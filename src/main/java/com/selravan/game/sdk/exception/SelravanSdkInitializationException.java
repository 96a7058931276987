/*
 * Unchecked exception for a failed SDK initialization, so callers need not declare it; the
 * constructors pass message and cause straight to RuntimeException, and the no-argument form
 * carries neither.
 */
package com.selravan.game.sdk.exception;

public class SelravanSdkInitializationException extends RuntimeException {

  private static final long serialVersionUID = 3074764402756956627L;

  public SelravanSdkInitializationException() {
  }

  public SelravanSdkInitializationException(String message) {
    super(message);
  }

  public SelravanSdkInitializationException(String message, Throwable cause) {
    super(message, cause);
  }

  public SelravanSdkInitializationException(Throwable cause) {
    super(cause);
  }

}
