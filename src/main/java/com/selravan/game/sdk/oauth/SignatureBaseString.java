package com.selravan.game.sdk.oauth;

import java.net.URI;
import java.util.Locale;

/**
 * The signature base string of RFC 5849 3.4.1: the method, the base URL and the sorted
 * parameters, each percent-encoded and joined by '&'.
 */
public class SignatureBaseString {

  private final HttpRequest request;

  private final HttpParameters requestParameters;

  public SignatureBaseString(HttpRequest request, HttpParameters requestParameters) {
    this.request = request;
    this.requestParameters = requestParameters;
  }

  public String generate() {
    return request.getMethod().toUpperCase(Locale.ROOT) + '&'
        + OAuth.percentEncode(normalizeRequestUrl()) + '&'
        + OAuth.percentEncode(requestParameters.join("", "&", false));
  }

  /**
   * Scheme and host in lower case, the port only when it is not the scheme's default, the path
   * decoded (the client sends "%40" as '@'); no query or fragment.
   */
  private String normalizeRequestUrl() {
    URI uri = request.getUri();
    String scheme = uri.getScheme().toLowerCase(Locale.ROOT);
    String authority = uri.getHost().toLowerCase(Locale.ROOT);
    int port = uri.getPort();
    if (port != -1 && !(scheme.equals("http") && port == 80) && !(scheme.equals("https") && port == 443)) {
      authority += ":" + port;
    }
    String path = uri.getPath();
    if (path == null || path.isEmpty()) {
      path = "/";
    }
    return scheme + "://" + authority + path;
  }
}
