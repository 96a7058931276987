package com.selravan.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;
import android.util.Xml;

import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.osapi.SelravanApi;

import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * What the tests play of the host: the stand-in's control path and sign-in form, a game's own
 * configuration file, a new launch of the app, and waiting for background work.
 */
public final class TestSupport {

    public static final String CONTROL = "https://sbox-mobileapi.selravan.com/__stand-in/";

    private TestSupport() {
    }

    /** Puts the stand-in back to its data file, waiting until it answers. */
    public static void resetStandIn() throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                post(CONTROL + "reset", "");
                return;
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(250);
            }
        }
    }

    /** Changes the app's state on the stand-in, e.g. {"maintenance":{"is_maintenance":1}}. */
    public static void setStandInState(String json) throws Exception {
        post(CONTROL + "state", json);
    }

    /** Posts a player's credentials to the sign-in form of the page; returns the redirect it answers. */
    public static String signIn(String page, String email, String password) throws Exception {
        Uri uri = Uri.parse(page);
        HttpURLConnection c = post("https://" + uri.getHost() + uri.getPath(), "scheme=" + uri.getQueryParameter("scheme")
                + "&appId=" + uri.getQueryParameter("appId") + "&email=" + email + "&password=" + password);
        return c.getHeaderField("Location");
    }

    private static HttpURLConnection post(String url, String body) throws java.io.IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            while (in != null && in.read() != -1) {
                // drain
            }
        }
        return c;
    }

    /** A Context whose configuration file is the given XML, as a game hands its own file. */
    public static Context configuration(final String xml) {
        final Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                try {
                    final XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(xml));
                    return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                            new Class<?>[] {XmlResourceParser.class}, (proxy, method, args) -> method.invoke(parser, args));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /** As a new launch of the app: autologin runs again and the shared API is built anew. */
    public static void relaunch() throws Exception {
        setStatic(SelravanSdkCore.class, "sAutoLoginAlreadyCalled", false);
        setStatic(SelravanApi.class, "sSelravanBatchApi", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (background work ends on it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
