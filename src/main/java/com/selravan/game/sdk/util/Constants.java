/*
 * Holds fixed strings and one delay used by the utility classes. The URL templates get their %s
 * filled with a host chosen per environment and audience. The host names come in release, sandbox
 * and develop variants, as do the social and mobile API base endpoints. Nothing here is computed:
 * the helper methods pick and format these values.
 */
package com.selravan.game.sdk.util;

@SuppressWarnings("WeakerAccess")
public final class Constants {

    /**
     * Each template takes exactly one host through String.format, and the trailing slash is part
     * of the template. For example, getTopUrl fills the top page template with the host that
     * getMenuDomain returns.
     */
    public static final class MenuUrl {
        public static final String COOKIE_URL = "https://%s/";
        public static final String SELRAVAN_TOP = "https://%s/home/";
        public static final String GOLD_PURCHASE = "https://%s/members/cart/purchase/gold/";
        public static final String FAQ = "https://%s/support/";
        public static final String TERMS_OF_USE = "https://%s/terms/";
        public static final String WEBSITE_CONTACT = "https://%s/support/general-inquiries/";
        public static final String GAME_SUPPORT = "https://%s/support/game-inquiries/";
        public static final String PAYMENT_CONTACT = "https://%s/support/payment-inquiries/";
    }

    public static final class LogoutParams {
        public final static String LOGOUT_URL = "https://%s/logout";

        /**
         * Delay before the alarm set in logoutAndRestart relaunches the app, after its activities
         * have been finished.
         */
        public final static int INTERVAL_TIME_TO_RESTART_APPLICATION_IN_MILLISECONDS = 1000;
    }

    public static final class Urls {
        public static final String LOGIN_MEMBER = "https://%1$s/login/";
    }

    /**
     * 環境毎のNutakuドメイン定数
     */
    public static final class Domain {
        public static final class General {

            public static final String RELEASE = "www.selravan.com";
            public static final String SANDBOX = "sbox-www.selravan.com";
            public static final String DEVELOP = "dev5-www.selravan.com";
        }

        public static final class Adult {
            public static final String RELEASE = "www.selravan.net";
            public static final String SANDBOX = "sbox-www.selravan.net";
            public static final String DEVELOP = "dev5-www.selravan.net";
        }
    }

    public static final class SocialNetEndpoint {
        public static final String RELEASE = "https://osapi.selravan.com/social_android/rest/";
        public static final String SANDBOX = "https://sbox-osapi.selravan.com/social_android/rest/";
        public static final String DEVELOP = "https://dev5-osapi.selravan.com/social/rest/";
    }

    public static final class AndroidApiNet {
        public static final String RELEASE = "https://mobileapi.selravan.com/";
        public static final String SANDBOX = "https://sbox-mobileapi.selravan.com/";
        public static final String DEVELOP = "https://dev5-mobileapitest.selravan.net/";
    }

}
