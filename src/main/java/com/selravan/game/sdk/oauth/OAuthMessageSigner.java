/*
 * Produces an OAuth HMAC-SHA1 signature for a request from two secrets held in fields. sign()
 * builds the key from the percent-encoded consumer and token secrets and has SignatureBaseString
 * derive the base string from the request and its parameters. It MACs that string as UTF-8 and
 * returns the result Base64-encoded. Both secrets are serializable fields, and readObject only
 * restores them by default.
 */
package com.selravan.game.sdk.oauth;

import android.util.Base64;

import com.selravan.game.sdk.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OAuthMessageSigner implements Serializable {

  private static final long serialVersionUID = 4445779788786131202L;

  private String consumerSecret;

  private String tokenSecret;

  private String getConsumerSecret() {
    return consumerSecret;
  }

  private void readObject(ObjectInputStream aStream) throws IOException, ClassNotFoundException {
    aStream.defaultReadObject();
  }

  public String getSignatureMethod() {
    return "HMAC-SHA1";
  }

  public String getTokenSecret() {
    return tokenSecret;
  }

  public void setConsumerSecret(String consumerSecret) {
    this.consumerSecret = consumerSecret;
  }

  public void setTokenSecret(String secret) {
    tokenSecret = secret;
  }

  public String sign(HttpRequest request, HttpParameters requestParameters) {

    // The key is the encoded consumer secret, an ampersand, then the encoded token secret; for
    // example, secrets "abc" and "xyz" give "abc&xyz".
    String key = OAuth.percentEncode(getConsumerSecret()) + '&' + OAuth.percentEncode(getTokenSecret());

    String signature = null;
    try {
      byte[] byteKey = key.getBytes("UTF-8");
      SecretKeySpec signingKey = new SecretKeySpec(byteKey, "HmacSHA1");

      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(signingKey);

      SignatureBaseString baseString = new SignatureBaseString(request, requestParameters);
      String sbs = baseString.generate();

      Log.d("OAuth base string: " + sbs);

      byte[] rawSignature = mac.doFinal(sbs.getBytes(Charset.forName("UTF-8")));

      // Base64.DEFAULT ends its output with a line break, which trim() removes.
      signature = new String(Base64.encode(rawSignature, Base64.DEFAULT)).trim();
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    } catch (InvalidKeyException e) {
      throw new RuntimeException(e);
    }

    return signature;
  }

}
