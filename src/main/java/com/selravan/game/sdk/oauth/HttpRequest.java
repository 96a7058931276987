/*
 * Thin wrapper that exposes only what signing needs from an HTTP client request: its method and
 * URI to read, and a header to write. Header writes go straight to the wrapped request.
 */
package com.selravan.game.sdk.oauth;

import cz.msebera.android.httpclient.client.methods.HttpRequestBase;

import java.net.URI;

/**
 * The request being signed.
 */
public class HttpRequest {

  private final HttpRequestBase request;

  public HttpRequest(HttpRequestBase request) {
    this.request = request;
  }

  public String getMethod() {
    return request.getMethod();
  }

  public URI getUri() {
    return request.getURI();
  }

  public void setHeader(String name, String value) {
    request.setHeader(name, value);
  }
}
