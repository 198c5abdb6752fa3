/*
 * Drives NotificationService end to end against the seeded ShopApi served by MockWebServer,
 * checking both the server's recorded requests and the local database. Every test starts from the
 * login saved in setUp: store 1, user 7. startAndWait builds a new service, starts it, and pumps
 * the main looper until the server falls quiet. Recorded requests are read as lines that begin
 * with method and path, local rows through the helpers at the bottom, and server rows through
 * api.rows.
 */
package com.mirera.smartpos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirera.smartpos.SyncRun;
import com.mirera.smartpos.database.DatabaseAccess;
import com.mirera.smartpos.database.DatabaseOpenHelper;
import com.mirera.smartpos.server.ShopApi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private Application app;
    private SharedPreferences sp;
    /**
     * Reassigned by uploadsNotAnsweredSuccessStayUnsynced, so startAndWait and requests always
     * watch the current server.
     */
    private ShopApi api;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Store 1 and user 7 then appear in every download query and on uploaded customers.
        sp = SyncRun.login("1", "7");
        api = SyncRun.seededApi();
        server = SyncRun.serve(api);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the current server; tests that replace it shut down the old one themselves.
        server.shutdown();
    }

    @Test
    public void firstStartDownloadsTheStoreAndAcknowledgesIt() throws Exception {
        startAndWait();

        // A first start shows this toast while it downloads.
        assertEquals("Data is loading from server. Please wait. . .", ShadowToast.getTextOfLatestToast());
        for (String table : new String[]{"categories", "customers", "suppliers", "products", "events"}) {
            String ask = "GET /" + table + "?is_first_time=yes&store_id=1&user_id=7";
            // events expects 0 requests: a start does not download events, only a direct
            // fetchEventsData call does.
            assertEquals(table.equals("events") ? 0 : 1, requests(ask).size());
        }
        assertEquals(1, requests("GET /currencies?is_first_time=yes").size());
        // Downloaded rows are stored already synced with status '1', so they are never uploaded
        // back.
        assertEquals(Arrays.asList("Amina Wanjiru|1", "Brian Otieno|1"),
                local("SELECT customer_name, sync_status FROM customers"));
        assertEquals(Arrays.asList("Fresh Farms|1", "Lake Bottlers|1"),
                local("SELECT suppliers_name, sync_status FROM suppliers"));
        assertEquals(Arrays.asList("DR-001|1|1", "SN-001|2|1"),
                local("SELECT product_code, product_category_id, sync_status FROM products"));
        assertEquals(Arrays.asList("1|Drinks", "2|Snacks"), local("SELECT * FROM categories"));
        assertEquals(Arrays.asList("1|Kenyan Shilling|KES", "2|US Dollar|USD"), local("SELECT * FROM currencies"));
        // The customer ack is one request whose body is a JSON array of the stored rows, and it
        // includes customer_id 2.
        assertEquals(1, requests("POST /customers/ack [").size());
        assertTrue(requests("POST /customers/ack ").get(0).contains("\"customer_id\":\"2\""));
        for (String table : new String[]{"categories", "suppliers", "products", "currencies"}) {
            assertEquals(1, requests("POST /" + table + "/ack [").size());
        }
        // The flag turns to no once the first download finishes, so the next start asks with
        // is_first_time=no.
        assertEquals("no", sp.getString("is_first_time", null));
        assertTrue("an empty delete queue sends nothing", requests("POST /delete").isEmpty());
    }

    @Test
    public void laterStartDownloadsOnlyWhatWasNotAcknowledged() throws Exception {
        startAndWait();
        // Counted now, so the second start can be shown to add no toast.
        int toasts = ShadowToast.shownToastCount();
        // Rows added on the server after the first ack; only these should arrive on the second
        // start.
        api.rows("customers").add(row("{customer_id: '9', customer_name: 'Irene Wambui', store_id: '1'}"));
        api.rows("currencies").add(row("{id: '3', name: 'Euro', code: 'EUR'}"));

        startAndWait();

        // Each table is requested exactly once with is_first_time=no.
        for (String table : new String[]{"products", "customers", "suppliers", "categories"}) {
            assertEquals(1, requests("GET /" + table + "?is_first_time=no&store_id=1&user_id=7").size());
        }
        assertEquals(1, requests("GET /currencies?is_first_time=no").size());
        assertEquals(Arrays.asList("Amina Wanjiru", "Brian Otieno", "Irene Wambui"),
                local("SELECT customer_name FROM customers"));
        assertEquals(Arrays.asList("KES", "USD", "EUR"), local("SELECT currency_code FROM currencies"));
        // Still two of each: acknowledged rows are not sent again, so nothing is duplicated
        // locally.
        assertEquals(2, local("SELECT * FROM suppliers").size());
        assertEquals(2, local("SELECT * FROM products").size());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void localChangesAreUploadedOnceAndMarkedSynced() throws Exception {
        addLocalChanges();

        startAndWait();

        for (String path : new String[]{"customers", "suppliers", "products", "orders", "order_details", "expenses",
                "ticket_orders"}) {
            // Each upload path gets one request that carries all of its rows as a JSON array.
            assertEquals(path, 1, requests("POST /" + path + "/upload [").size());
        }
        JsonObject customer = serverRow("customers", "customer_name", "Grace Moraa");
        assertEquals("0733000001", customer.get("customer_cell").getAsString());
        // Uploaded customers gain store_id and user_id from the saved login.
        assertEquals("1", customer.get("store_id").getAsString());
        assertEquals("7", customer.get("user_id").getAsString());
        // The local id 1 travels with the first customer's upload.
        assertEquals("1", serverRow("customers", "customer_name", "Hassan Ali").get("customer_id").getAsString());
        JsonObject order = serverRow("order_list", "invoice_id", "INV-1");
        // The order keeps its own store_id 3 and user_id 5, sent as order_store_id and
        // order_user_id rather than the login's values.
        assertEquals("3", order.get("order_store_id").getAsString());
        assertEquals("5", order.get("order_user_id").getAsString());
        // Category 5 is sent as stored locally.
        assertEquals("5", serverRow("products", "product_code", "LC-001").get("product_category_id").getAsString());
        assertEquals("1", serverRow("expense", "expense_name", "Rent").get("store_id").getAsString());
        assertEquals("Bread", serverRow("order_details", "invoice_id", "INV-1").get("product_name").getAsString());
        assertEquals("T-100", serverRow("ticket_orders", "ticket_orders_id", "1").get("ticket_no").getAsString());
        assertEquals("Mama Mboga Ltd", serverRow("suppliers", "suppliers_name", "Mama Mboga Ltd")
                .get("suppliers_name").getAsString());
        // Every table's unsynced count drops to zero after a success reply.
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 0), unsyncedCounts());

        // Cleared so the second start is judged only on its own requests.
        api.requests().clear();
        startAndWait();
        // Nothing is left at '0', so a second start uploads nothing.
        assertTrue(requests("POST /").stream().noneMatch(line -> line.contains("/upload")));
    }

    @Test
    public void uploadsNotAnsweredSuccessStayUnsynced() throws Exception {
        addLocalChanges();
        List<Integer> before = unsyncedCounts();
        // Shut down so each refusal below runs on its own server.
        server.shutdown();

        // First a body with a success shape whose value is failed, then an HTTP 500.
        for (MockResponse refusal : new MockResponse[]{
                new MockResponse().setBody("{\"value\":\"failed\",\"message\":\"database busy\"}"),
                new MockResponse().setResponseCode(500)}) {
            // An empty seed. Every other request is answered as usual, and every upload gets the
            // refusal.
            api = new ShopApi(new StringReader("{}")) {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    MockResponse answer = super.dispatch(request);
                    return request.getPath().endsWith("/upload") ? refusal : answer;
                }
            };
            server = SyncRun.serve(api);
            startAndWait();
            // All seven uploads were attempted each time.
            assertEquals(7, requests("POST /").stream().filter(line -> line.contains("/upload")).count());
            // Neither refusal marks any row synced.
            assertEquals(before, unsyncedCounts());
            server.shutdown();
        }

        // No server at all: the port just used is closed now.
        startAndWait();
        // A refused connection also leaves every row unsynced.
        assertEquals(before, unsyncedCounts());
    }

    @Test
    public void queuedDeletionsAreSentAndRemovedOnTheServer() throws Exception {
        // Three queued deletions whose ids exist among the seeded server rows.
        localSql("INSERT INTO delete_data (table_name, unique_value) VALUES ('customers', '2'), ('suppliers', '1'),"
                + " ('products', '3')");

        startAndWait();

        List<String> deletes = requests("POST /delete ");
        // All three deletions go in a single delete request.
        assertEquals(1, deletes.size());
        assertTrue(deletes.get(0).contains("unique_value"));
        // Customer 2, supplier 1 and product 3 are gone from the server, and the other seeded ids
        // remain.
        assertEquals(Arrays.asList("1", "3"), serverIds("customers", "customer_id"));
        assertEquals(Arrays.asList("2", "3"), serverIds("suppliers", "suppliers_id"));
        assertEquals(Arrays.asList("1", "2"), serverIds("products", "id"));
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheServiceStaysSticky() throws Exception {
        addLocalChanges();
        localSql("INSERT INTO delete_data (table_name, unique_value) VALUES ('customers', '1')");
        // No active network: Robolectric's ConnectivityManager now reports none.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // START_STICKY even when offline, so Android would restart the service after killing it.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        SyncRun.runUntilQuiet(api);

        // Offline, the service sends nothing, not even the queued deletion.
        assertTrue(api.requests().isEmpty());
        // These match what addLocalChanges inserted: 2 customers, 2 suppliers, 2 products, 1
        // order, 2 order lines, 1 expense and 2 ticket orders.
        assertEquals(Arrays.asList(2, 2, 2, 1, 2, 1, 2), unsyncedCounts());
        // is_first_time was never written, so the default yes comes back.
        assertEquals("yes", sp.getString("is_first_time", "yes"));
    }

    @Test
    public void eventsAreStoredAndAcknowledged() throws Exception {
        // With the network off, the start itself downloads nothing; only the direct call below
        // talks to the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onStartCommand(null, 0, 1);

        // Called directly, and its request goes out even though the network is reported off.
        service.fetchEventsData("yes", "1", "7");
        SyncRun.runUntilQuiet(api);

        assertEquals(1, requests("GET /events?is_first_time=yes&store_id=1&user_id=7").size());
        assertEquals(Arrays.asList("1|Harvest Fair|Harvest Club|2027-01-10 09:00|2027-01-10 17:00",
                "2|Jazz Night|Jazz Society|2027-02-14 19:00|2027-02-14 23:00"),
                local("SELECT id, title, organizer_name, start_time, end_time FROM events"));
        List<String> acks = requests("POST /events/ack ");
        assertEquals(1, acks.size());
        // The ack carries event id 2 and the event's own user_id 1 from the server, not the
        // login's user 7.
        assertTrue(acks.get(0).contains("\"id\":\"2\"") && acks.get(0).contains("\"user_id\":\"1\""));
        // Storing events also turns is_first_time to no.
        assertEquals("no", sp.getString("is_first_time", null));
    }

    @Test
    public void destroyRestartsTheServiceAndBindingIsRefused() {
        // destroy makes the service send its restart broadcast, and idling the looper delivers it,
        // so RestartReceiver starts the service.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().destroy().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), restart.getComponent().getClassName());
        // The service refuses binding.
        assertNull(service.onBind(new Intent(app, NotificationService.class)));
    }

    @Test
    public void imageIsDownloadedAndDecoded() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 2 PNG, so its width and height prove it was really decoded.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // A queue dispatcher replaces ShopApi, so the next request gets exactly the enqueued PNG.
        server.setDispatcher(new QueueDispatcher());
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        String url = server.url("/photo.png").toString();

        // Run on another thread, not the test's main thread.
        Bitmap bitmap = Executors.newSingleThreadExecutor().submit(() -> NotificationService.getBitmapFromURL(url)).get();
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());

        server.shutdown();
        // With the server down, the method returns null instead of throwing.
        assertNull(Executors.newSingleThreadExecutor().submit(() -> NotificationService.getBitmapFromURL(url)).get());
    }

    @Test
    public void loadingDialogShowsEveryTenSecondsUntilDestroy() {
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();

        // setHandler schedules the dialog. With the looper paused, nothing shows until its clock
        // is advanced.
        controller.get().setHandler();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Nothing is shown at 9 s.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first dialog appears at 10 s.
        assertEquals("Loading", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A second dialog at 20 s shows that it repeats.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // No third dialog appears after destroy, so the repeat has stopped.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    private void startAndWait() throws InterruptedException {
        // A new service instance on every call, so each start runs onCreate and onStartCommand as
        // a real start would.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        SyncRun.runUntilQuiet(api);
    }

    /** Local rows as the app's screens write them: not yet synced. */
    private void addLocalChanges() {
        // Raw inserts leave sync_status out, so every row starts at '0'. The second customer has a
        // NULL email.
        localSql("INSERT INTO customers (customer_name, customer_cell, customer_email, customer_address) VALUES"
                + " ('Hassan Ali', '0733000002', 'hassan@example.com', 'Biashara Street 2'),"
                + " ('Grace Moraa', '0733000001', NULL, 'Biashara Street 1')");
        localSql("INSERT INTO suppliers (suppliers_name, suppliers_contact_person, suppliers_cell, suppliers_email,"
                + " suppliers_address) VALUES ('Mama Mboga Ltd', 'Jane Wairimu', '0744000001', 'jane@example.com',"
                + " 'City Market'), ('Kilimo Supplies', 'Kevin Mwangi', '0744000002', 'kevin@example.com', 'Thika Road')");
        localSql("INSERT INTO products (store_id, product_category_id, currency_id, product_code, title, description,"
                + " price, stock, photo) VALUES ('1', '5', '1', 'LC-001', 'Bread', 'White', '60', '10', ''),"
                + " ('1', '2', '1', 'LC-002', 'Crisps', 'Salted', '40', '30', '')");
        localSql("INSERT INTO order_list (invoice_id, order_date, order_time, order_type, order_payment_method,"
                + " customer_name, store_id, user_id, served_by) VALUES ('INV-1', '2026-12-15', '10:00', 'PAY NOW',"
                + " 'CASH', 'Grace Moraa', '3', '5', 'Jane')");
        localSql("INSERT INTO order_details (invoice_id, product_name, product_qty, product_price, product_order_date,"
                + " product_id) VALUES ('INV-1', 'Bread', '2', '60', '2026-12-15', '1'),"
                + " ('INV-1', 'Crisps', '1', '40', '2026-12-15', '2')");
        localSql("INSERT INTO expense (expense_name, expense_note, expense_amount, expense_date, expense_time) VALUES"
                + " ('Rent', 'December', '15000', '2026-12-15', '09:00')");
        localSql("INSERT INTO ticket_orders (customer_name, contact, email, ticket_no, tier, price, event_name,"
                + " event_id, organizer, served_by, venue_name, user_id, address, start_time, end_time, order_date,"
                + " order_time) VALUES ('Grace Moraa', '0733000001', 'grace@example.com', 'T-100', 'VIP', '2000',"
                + " 'Jazz Night', '2', 'Jazz Society', 'Jane', 'Alliance Hall', '5', 'Loita Street',"
                + " '2027-02-14 19:00', '2027-02-14 23:00', '2026-12-15', '10:05'), ('Hassan Ali', '0733000002',"
                + " 'hassan@example.com', 'T-101', 'Regular', '1000', 'Jazz Night', '2', 'Jazz Society', 'Jane',"
                + " 'Alliance Hall', '5', 'Loita Street', '2027-02-14 19:00', '2027-02-14 23:00', '2026-12-15',"
                + " '10:06')");
    }

    /**
     * The order matches the assertions: customers, suppliers, products, orders, order lines,
     * expenses, ticket orders.
     */
    private List<Integer> unsyncedCounts() {
        DatabaseAccess db = DatabaseAccess.getInstance(app);
        db.open();
        return Arrays.asList(db.getUnSyncCustomers().size(), db.getUnSyncSuppliers().size(),
                db.getUnSyncProducts().size(), db.getUnSyncOrderList().size(), db.getUnSyncOrderDetails().size(),
                db.getUnSyncExpense().size(), db.getUnSyncTicketOrder().size());
    }

    private void localSql(String sql) {
        // A new helper on the same file. getWritableDatabase creates the tables if the service has
        // not done so yet.
        new DatabaseOpenHelper(app).getWritableDatabase().execSQL(sql);
    }

    /** Each row of a local query as its columns joined by "|". */
    private List<String> local(String sql) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new DatabaseOpenHelper(app).getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.add(cursor.getString(i));
                }
                // String.join writes a NULL column as the text null.
                rows.add(String.join("|", row));
            }
        }
        return rows;
    }

    private List<String> requests(String prefix) {
        // Holds the list's lock while copying the matches, since MockWebServer answers requests on
        // its own threads.
        synchronized (api.requests()) {
            return api.requests().stream().filter(line -> line.startsWith(prefix)).collect(Collectors.toList());
        }
    }

    private JsonObject serverRow(String table, String key, String value) {
        // Returns the first row whose key equals value, or throws an AssertionError naming the
        // table, key and value.
        return api.rows(table).stream().filter(row -> row.has(key) && row.get(key).getAsString().equals(value))
                .findFirst().orElseThrow(() -> new AssertionError(table + " has no " + key + " " + value));
    }

    private List<String> serverIds(String table, String key) {
        // Every server row must have the key; a row without it throws.
        return api.rows(table).stream().map(row -> row.get(key).getAsString()).collect(Collectors.toList());
    }

    private static JsonObject row(String json) {
        // Gson's fromJson reads leniently, which is why unquoted keys and single-quoted values, as
        // in the test rows, are accepted.
        return new Gson().fromJson(json, JsonObject.class);
    }
}
