/*
 * Tests the OAuth signing classes under Robolectric. The first test feeds the signer fixed
 * consumer and token secrets and a full parameter set, and expects one exact Base64 signature. The
 * second test has the consumer write an Authorization header onto an HttpGet, and expects an
 * oauth_token in that header only after a token and its secret have been set.
 */
package com.selravan.game.sdk.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.msebera.android.httpclient.client.methods.HttpGet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OAuthTest {

    /** The HMAC-SHA1 example of the OAuth Core 1.0 specification, appendix A.5. */
    @Test
    public void signerGivesThePublishedSignature() {
        OAuthMessageSigner signer = new OAuthMessageSigner();
        signer.setConsumerSecret("kd24iq12o263ja94");
        signer.setTokenSecret("pfsferu6ol9j7j98");
        HttpParameters params = new HttpParameters();
        params.put("oauth_consumer_key", "dpf43f3p2l4k3l03");
        params.put("oauth_token", "nnpp935s01sl7vtp");
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", "1191242096");
        params.put("oauth_nonce", "kllo9940pd9333jh");
        params.put("oauth_version", "1.0");
        // putQuery adds the two query pairs to the same parameter set that is signed, so the
        // expected signature covers them together with the oauth_ values.
        params.putQuery("file=vacation.jpg&size=original");

        HttpRequest request = new HttpRequest(new HttpGet("http://photos.example.net/photos?file=vacation.jpg&size=original"));

        assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=", signer.sign(request, params));
    }

    @Test
    public void consumerWritesTheAuthorizationHeader() {
        OAuthConsumer consumer = new OAuthConsumer("key-1", "secret-1");
        HttpGet get = new HttpGet("https://sbox-osapi.selravan.com/social_android/rest/people/1001/%40self");
        // sign writes the header onto the HttpGet itself. No token has been set yet, so the header
        // carries the consumer key and a signature but must have no oauth_token.
        consumer.sign(get);
        String header = get.getFirstHeader("Authorization").getValue();
        assertTrue(header, header.startsWith("OAuth ") && header.contains("oauth_consumer_key=\"key-1\""));
        assertTrue(header, header.matches(".*oauth_signature=\"[^\"]+\".*"));
        assertFalse(header, header.contains("oauth_token="));

        consumer.setTokenWithSecret("token-1", "token-secret-1");
        // A new HttpGet is used so that the check reads only the header from this second signing,
        // made with the token.
        HttpGet withToken = new HttpGet("https://sbox-osapi.selravan.com/social_android/rest/people/1001/%40self");
        consumer.sign(withToken);
        assertTrue(withToken.getFirstHeader("Authorization").getValue().contains("oauth_token=\"token-1\""));
    }
}
