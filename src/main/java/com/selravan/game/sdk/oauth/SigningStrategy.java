package com.selravan.game.sdk.oauth;

/**
 * Writes the OAuth parameters and the signature into the request's Authorization header.
 */
public class SigningStrategy {

  public void writeSignature(String signature, HttpRequest request, HttpParameters requestParameters) {
    String header = "OAuth " + requestParameters.join("oauth_", ", ", true)
        + ", oauth_signature=\"" + OAuth.percentEncode(signature) + "\"";
    request.setHeader("Authorization", header);
  }
}
