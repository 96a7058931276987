/*
 * Signs an HTTP client request with OAuth 1.0. sign collects the OAuth parameters and the
 * request's own query pairs, the message signer turns them into a signature over the request, and
 * the signing strategy writes the result into the request. The consumer secret is fixed at
 * construction. Once a non-empty token and its secret are set, they take part in every later
 * signature until they are set again.
 */
package com.selravan.game.sdk.oauth;

import cz.msebera.android.httpclient.client.methods.HttpRequestBase;

import java.security.SecureRandom;

/**
 * Signs requests with OAuth 1.0 HMAC-SHA1 as a consumer, and as a user once a token is set.
 */
public class OAuthConsumer {

  private static final SecureRandom RANDOM = new SecureRandom();

  private final String consumerKey;

  private final String consumerSecret;

  private final OAuthMessageSigner messageSigner = new OAuthMessageSigner();

  /**
   * Replaceable; the default writes an Authorization header.
   */
  private SigningStrategy signingStrategy = new SigningStrategy();

  private String token;

  public OAuthConsumer(String consumerKey, String consumerSecret) {
    this.consumerKey = consumerKey;
    this.consumerSecret = consumerSecret;
    messageSigner.setConsumerSecret(consumerSecret);
  }

  public String getConsumerKey() {
    return consumerKey;
  }

  public String getConsumerSecret() {
    return consumerSecret;
  }

  public void setSigningStrategy(SigningStrategy signingStrategy) {
    this.signingStrategy = signingStrategy;
  }

  public void setTokenWithSecret(String token, String tokenSecret) {
    this.token = token;
    messageSigner.setTokenSecret(tokenSecret);
  }

  /**
   * Signs over the method, the URL and its query parameters, and the OAuth parameters.
   */
  public void sign(HttpRequestBase request) {
    HttpRequest httpRequest = new HttpRequest(request);
    HttpParameters params = new HttpParameters();
    params.put("oauth_consumer_key", consumerKey);
    // Each call gets a fresh nonce, the hex of a random 64-bit value, so two requests in the same
    // second still differ.
    params.put("oauth_nonce", Long.toHexString(RANDOM.nextLong()));
    params.put("oauth_signature_method", messageSigner.getSignatureMethod());
    // Seconds since the epoch, taken from milliseconds divided by 1000.
    params.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
    // Without a token, the request is signed as the consumer alone and carries no oauth_token.
    if (token != null && !token.isEmpty()) {
      params.put("oauth_token", token);
    }
    params.put("oauth_version", "1.0");
    // The query pairs are decoded and re-encoded into the same sorted set, so they are signed
    // together with the OAuth parameters.
    params.putQuery(httpRequest.getUri().getRawQuery());

    String signature = messageSigner.sign(httpRequest, params);
    signingStrategy.writeSignature(signature, httpRequest, params);
  }
}
