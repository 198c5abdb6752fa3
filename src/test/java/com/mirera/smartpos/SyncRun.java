/*
 * Static helpers meant to be used in a fixed order. seededApi loads the server's starting data,
 * and serve puts it on a loopback MockWebServer and sets smartpos.api.url. login writes the saved
 * store and user. runUntilQuiet drives Robolectric's paused main looper so that callbacks posted
 * by network calls actually run.
 */
package com.mirera.smartpos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.mirera.smartpos.server.ShopApi;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.RuntimeEnvironment;

/**
 * What the start command and the tests share: the server replacement on this machine, the saved login, and
 * running Robolectric's main looper while the service talks to the server.
 */
public class SyncRun {
    /**
     * Kept in a static field so java.util.logging keeps this logger, and the level set on it,
     * alive. A logger with no strong reference can be collected, and its level is then lost.
     */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    public static ShopApi seededApi() throws IOException {
        // The path is resolved against the working directory.
        try (Reader seed = Files.newBufferedReader(Paths.get("stubs/server/seed.json"))) {
            return new ShopApi(seed);
        }
    }

    /** Serves the API on a free loopback port and points ApiClient's setting at it. */
    public static MockWebServer serve(ShopApi api) throws IOException {
        SERVER_LOG.setLevel(Level.WARNING);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(api);
        // Port 0 lets the system pick a free port, so repeated servers never clash over a fixed
        // one.
        server.start(InetAddress.getLoopbackAddress(), 0);
        // server.url already has Retrofit's normal form with a trailing slash, so ApiClient keeps
        // the instance it builds from this until the next serve.
        System.setProperty("smartpos.api.url", server.url("/").toString());
        return server;
    }

    /** Saves store_id and user_id in the preferences file, as the app's login does. */
    public static SharedPreferences login(String storeId, String userId) {
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.app.smartpos", Context.MODE_PRIVATE);
        // commit writes synchronously, so the values are stored before the caller starts the
        // service; apply would return before writing.
        sp.edit().putString("store_id", storeId).putString("user_id", userId).commit();
        return sp;
    }

    /** Runs the main looper until the server has had no request for 1 s, and at most 15 s. */
    public static void runUntilQuiet(ShopApi api) throws InterruptedException {
        long start = System.currentTimeMillis();
        // There are two limits: stop after 15 s in all, or once 1 s passes with no request.
        // Math.max counts the quiet second from start when the last request is older, so the loop
        // always runs at least 1 s. For example, start at 0 ms and a request at 400 ms keep it
        // going until about 1400 ms.
        while (System.currentTimeMillis() - start < 15000
                && System.currentTimeMillis() - Math.max(start, api.lastRequestAt()) < 1000) {
            // Runs the main-looper tasks posted so far, such as Retrofit callbacks. The sleep
            // gives the network threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last pass for callbacks posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
