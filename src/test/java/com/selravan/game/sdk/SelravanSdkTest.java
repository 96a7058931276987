/*
 * Checks that SelravanSdk.initialize reads the game configuration. The shipped XML resource must
 * yield the expected settings and consumer credentials. XML from configWith with one required key
 * dropped must fail with a message naming that key.
 */
package com.selravan.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selravan.game.R;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.exception.SelravanSdkInitializationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelravanSdkTest {

    /**
     * KEYS and VALUES are parallel arrays: the value at index i belongs to the key at index i, and
     * configWith depends on that pairing.
     */
    static final String[] KEYS = {"appId", "gameName", "mainActivity", "consumerKey", "consumerSecret"};
    static final String[] VALUES = {"90001", "Example Game", "com.selravan.game.example.ExampleGameActivity",
            "example-consumer-key", "exfkxyg9ulevan4qdb1krt8ilszpdr"};

    /** The shipped configuration without the environment (release), without one key, or with a value changed. */
    public static String configWith(String key, String value) {
        StringBuilder xml = new StringBuilder("<config>");
        for (int i = 0; i < KEYS.length; i++) {
            // A null key matches nothing, so configWith(null, null) gives every key its shipped
            // value. A null value drops that element, so configWith("appId", null) writes only the
            // other four keys.
            String v = KEYS[i].equals(key) ? value : VALUES[i];
            if (v != null) {
                xml.append('<').append(KEYS[i]).append('>').append(v).append("</").append(KEYS[i]).append('>');
            }
        }
        return xml.append("</config>").toString();
    }

    @Test
    public void initializeReadsTheShippedConfiguration() {
        SelravanSdk.initialize(RuntimeEnvironment.getApplication(), R.xml.selravan_game_configuration);

        SelravanSdkSetting settings = SelravanSdk.getSettings();
        assertEquals("90001", settings.getAppId());
        assertEquals("Example Game", settings.getGameName());
        // configWith writes no environment element, so this sandbox value can only come from the
        // shipped resource.
        assertEquals("sandbox", settings.getEnvironment());
        assertTrue(settings.isDevelopmentMode());
        assertEquals("com.selravan.game.example.ExampleGameActivity", settings.getMainClassName());
        assertEquals("example-consumer-key", SelravanSdkCore.getConsumer().getConsumerKey());
        assertEquals("exfkxyg9ulevan4qdb1krt8ilszpdr", SelravanSdkCore.getConsumer().getConsumerSecret());
    }

    @Test
    public void initializeNamesTheMissingKey() {
        for (String key : KEYS) {
            try {
                // Resource id 0 is enough because the wrapped Context answers getXml for any id
                // with the given XML.
                SelravanSdk.initialize(TestSupport.configuration(configWith(key, null)), 0);
                fail(key);
            } catch (SelravanSdkInitializationException e) {
                assertEquals(key + " is not found in selravan_game_configuration.xml.", e.getMessage());
            }
        }
    }
}
