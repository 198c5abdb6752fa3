/*
 * Runs the service once against the seeded local server. It seeds the API, serves it and points
 * ApiClient at it, saves the login, starts the service, then pumps the main looper until requests
 * stop. The address and the login are set before startCommand so the service's requests find both.
 */
package com.mirera.smartpos;

import com.mirera.smartpos.server.ShopApi;
import com.mirera.smartpos.service.NotificationService;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (see README): starts NotificationService as Android would, against the server
 * replacement with its seed, for the store and user given as -Dstore_id and -Duser_id. Run only by that
 * command; its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartService {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to the console, so the service's logging is visible during
        // the run.
        ShadowLog.stream = System.out;
        ShopApi api = SyncRun.seededApi();
        MockWebServer server = SyncRun.serve(api);
        SyncRun.login(System.getProperty("store_id", "1"), System.getProperty("user_id", "1"));
        // create, then startCommand with flags 0 and start id 1, which are the calls Android makes
        // when a service is started.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        SyncRun.runUntilQuiet(api);
        server.shutdown();
    }
}
