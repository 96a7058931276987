package com.selravan.game.sdk;

import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.exception.SelravanSdkInitializationException;

import java.io.Serializable;
import java.util.Map;

/**
 * Class for holding configuration values of the Selravan SDK.
 */
public class SelravanSdkSetting implements Serializable {

    private static final long serialVersionUID = -3425318789280368847L;

    /** Config key on selravan_game_configuration.xml. */
    private static final String CONFIG_KEY_APPID = "appId";

    /** Config key on selravan_game_configuration.xml. */
    private static final String CONFIG_KEY_ENVIRONMENT = "environment";

    /** Config key on selravan_game_configuration.xml. */
    private static final String CONFIG_KEY_GAMENAME = "gameName";

    /** Config key on selravan_game_configuration.xml. */
    private static final String CONFIG_KEY_MAINACTIVITY = "mainActivity";

    private String mAppId;

    private String mEnvironment;

    private String mGameName;

    private String mMainClassName;

    private String oauthSignaturePublicKey;

    /**
     * Built by SelravanSdk.initialize from the parsed map. appId, gameName and mainActivity are
     * required and checked in that order, each throwing SelravanSdkInitializationException when
     * absent. environment defaults to "release", and oauthSignaturePublicKey may be null.
     */
    SelravanSdkSetting(Map<String, String> config) {
        String value = config.get(CONFIG_KEY_APPID);
        if (value == null) {
            throw new SelravanSdkInitializationException(
                CONFIG_KEY_APPID + " is not found in selravan_game_configuration.xml.");
        }
        mAppId = value;

        value = config.get(CONFIG_KEY_GAMENAME);
        if (value == null) {
            throw new SelravanSdkInitializationException(
                    CONFIG_KEY_GAMENAME + " is not found in selravan_game_configuration.xml.");
        }
        mGameName = value;

        value = config.get(CONFIG_KEY_ENVIRONMENT);
        if (value == null) {
            // A missing environment counts as release, so isDevelopmentMode returns false.
            value = "release";
        }
        mEnvironment = value;

        value = config.get(CONFIG_KEY_MAINACTIVITY);
        if (value == null) {
            throw new SelravanSdkInitializationException(
                    CONFIG_KEY_MAINACTIVITY + " is not found in selravan_game_configuration.xml.");
        }
        mMainClassName = value;

        // Optional, so this stays null when the key is absent.
        oauthSignaturePublicKey = config.get("oauthSignaturePublicKey");
    }

    /**
     * Gets application ID on the Selravan website.
     * @return Application ID on the Selravan website.
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * Gets game environment of the game. Defaults to "release".
     * @return Game environment of the game.
     */
    public String getEnvironment() {
        return mEnvironment;
    }

    /**
     * Gets game name.
     * @return Game name.
     */
    public String getGameName() {
        return mGameName;
    }

    /**
     * Gets full class name of the main activity component.
     * @return Full class name of the main activity component.
     */
    public String getMainClassName() {
        return mMainClassName;
    }

    /**
     * Gets public key string for OAuth signatures.
     * If the key is not in the configuration, it returns null.
     * @return Public key string.
     */
    public String getOauthSignaturePublicKey() {
        return oauthSignaturePublicKey;
    }

    /**
     * Gets user ID of the user who is logged-in to the Selravan website.
     * @return User ID of the logged-in user.
     */
    public String getUserId() {
        // Read from SelravanSdkCore settings, not from the configuration file.
        return SelravanSdkCore.getSettings().getUserId();
    }

    /**
     * Querys if the player is an adult.
     * @return True if the player is an adult; otherwise false.
     */
    public boolean isAdult() {
        // Also read from SelravanSdkCore settings, not from the configuration file.
        return SelravanSdkCore.getSettings().isAdult();
    }

    /**
     * Gets whether the game is under development.
     *
     * @return True if the game is under development; otherwise false.
     */
    public boolean isDevelopmentMode() {
        // Anything other than exactly "release" counts as development, since the match is
        // case-sensitive. For example, "Release" and "staging" both return true.
        return !getEnvironment().equals("release");
    }
}
