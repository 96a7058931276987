/*
 * Static UTF-8 percent-encoding and decoding helpers for OAuth parameters; the private constructor
 * prevents instances.
 */
package com.selravan.game.sdk.oauth;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Encoding rules of OAuth 1.0.
 */
public final class OAuth {

  private OAuth() {
  }

  /**
   * RFC 3986 percent-encoding: everything but ALPHA, DIGIT, '-', '.', '_' and '~' is encoded.
   * Null gives "".
   */
  public static String percentEncode(String s) {
    if (s == null) {
      return "";
    }
    try {
      // URLEncoder does form encoding, so the replacements adjust its output: a space becomes %20
      // instead of +, * is encoded and ~ is left as is. For example, "a b*~" becomes "a%20b%2A~".
      return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  static String percentDecode(String s) {
    try {
      // This is form decoding, so a '+' in the input is read as a space.
      return URLDecoder.decode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }
}
