/*
 * Unchecked exception for using the SDK before it is initialized; the no-argument constructor
 * supplies a fixed default message, while the others pass message and cause straight to
 * RuntimeException.
 */
package com.selravan.game.sdk.exception;

public class SelravanSdkNotInitializedException extends RuntimeException {

  private static final long serialVersionUID = -1875968812207255899L;

  public SelravanSdkNotInitializedException() {
    super("Selravan SDK is not initialized.");
  }

  public SelravanSdkNotInitializedException(String message) {
    super(message);
  }

  public SelravanSdkNotInitializedException(String message, Throwable cause) {
    super(message, cause);
  }

  public SelravanSdkNotInitializedException(Throwable cause) {
    super(cause);
  }

}
