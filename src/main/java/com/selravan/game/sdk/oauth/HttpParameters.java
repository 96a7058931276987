package com.selravan.game.sdk.oauth;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The parameters of a request, percent-encoded and sorted by name, then by value.
 */
public class HttpParameters {

  private final TreeMap<String, SortedSet<String>> params = new TreeMap<>();

  public void put(String key, String value) {
    String encodedKey = OAuth.percentEncode(key);
    if (!params.containsKey(encodedKey)) {
      params.put(encodedKey, new TreeSet<String>());
    }
    params.get(encodedKey).add(OAuth.percentEncode(value));
  }

  /**
   * Adds the pairs of a URL's query string ("a=1&b=2", still encoded).
   */
  public void putQuery(String query) {
    if (query == null || query.isEmpty()) {
      return;
    }
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      put(OAuth.percentDecode(key), OAuth.percentDecode(value));
    }
  }

  /**
   * Writes every pair as key=value, joined by the separator, keys starting with the prefix only;
   * the values quoted when asked. oauth_signature and realm are left out.
   */
  String join(String prefix, String separator, boolean quote) {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, SortedSet<String>> entry : params.entrySet()) {
      String key = entry.getKey();
      if (!key.startsWith(prefix) || key.equals("oauth_signature") || key.equals("realm")) {
        continue;
      }
      for (String value : entry.getValue()) {
        if (sb.length() > 0) {
          sb.append(separator);
        }
        sb.append(key).append('=').append(quote ? "\"" + value + "\"" : value);
      }
    }
    return sb.toString();
  }
}
