/*
 * Wraps one writable SQLite connection for the whole app. The add and insert methods each write
 * one row from string arguments. The getUnSync methods read every row whose sync_status is '0',
 * and the update methods set sync_status to '1' for the rows they are given. A sync pass reads
 * unsynced rows with a getUnSync method and sends them. It then hands the same list of maps back
 * to the matching update method, which finds each row again by that table's key column. open must
 * run once on the shared instance before any read or write, because database stays null until
 * then.
 */
package com.mirera.smartpos.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's access to its local database. Rows come back as maps keyed by column name.
 */
public class DatabaseAccess {
    /**
     * Shared by every caller, and replaced only when getInstance is handed a different
     * application.
     */
    private static DatabaseAccess instance;
    private final Context context;
    private final DatabaseOpenHelper openHelper;
    /**
     * Null until open is called, and every other method dereferences it.
     */
    private SQLiteDatabase database;

    private DatabaseAccess(Context context) {
        this.context = context;
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * One instance for the application; a new one only when the application itself is new.
     */
    public static DatabaseAccess getInstance(Context context) {
        // The instance keeps the application context, not the caller's activity or service. The
        // comparison is therefore against context.getApplicationContext(), and a call from any
        // component of the same application reuses the instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseAccess(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * getWritableDatabase runs DatabaseOpenHelper.onCreate the first time the file is created.
     * After that it returns the helper's already open connection, so calling open again does not
     * create another connection.
     */
    public void open() {
        this.database = openHelper.getWritableDatabase();
    }

    public void addCustomer(String customer_name, String customer_cell, String customer_email, String customer_address,
                            String sync_status) {
        ContentValues values = new ContentValues();
        values.put("customer_name", customer_name);
        values.put("customer_cell", customer_cell);
        values.put("customer_email", customer_email);
        values.put("customer_address", customer_address);
        // A null sync_status is stored as NULL, not as the column default '0', so such a row is
        // never returned by getUnSyncCustomers.
        values.put("sync_status", sync_status);
        // SQLiteDatabase.insert does not throw when a write is rejected. It returns -1, which is
        // not checked here, so a rejected row is simply absent.
        database.insert("customers", null, values);
    }

    public void addSuppliers(String suppliers_name, String suppliers_contact_person, String suppliers_cell,
                             String suppliers_email, String suppliers_address, String sync_status) {
        ContentValues values = new ContentValues();
        values.put("suppliers_name", suppliers_name);
        values.put("suppliers_contact_person", suppliers_contact_person);
        values.put("suppliers_cell", suppliers_cell);
        values.put("suppliers_email", suppliers_email);
        values.put("suppliers_address", suppliers_address);
        values.put("sync_status", sync_status);
        database.insert("suppliers", null, values);
    }

    public void addProducts(String store_id, String product_category_id, String currency_id, String product_code,
                            String title, String description, String price, String stock, String photo,
                            String sync_status) {
        ContentValues values = new ContentValues();
        values.put("store_id", store_id);
        values.put("product_category_id", product_category_id);
        values.put("currency_id", currency_id);
        values.put("product_code", product_code);
        values.put("title", title);
        values.put("description", description);
        values.put("price", price);
        values.put("stock", stock);
        values.put("photo", photo);
        values.put("sync_status", sync_status);
        database.insert("products", null, values);
    }

    /**
     * category_id is the table's INTEGER PRIMARY KEY. A second insert with an id already stored is
     * rejected, and the first row stays as it was.
     */
    public void insertCategory(String category_id, String category_name) {
        ContentValues values = new ContentValues();
        values.put("category_id", category_id);
        values.put("category_name", category_name);
        database.insert("categories", null, values);
    }

    public void insertCurrency(String currency_id, String currency_name, String currency_code) {
        ContentValues values = new ContentValues();
        values.put("currency_id", currency_id);
        values.put("currency_name", currency_name);
        values.put("currency_code", currency_code);
        database.insert("currencies", null, values);
    }

    /**
     * id is the primary key of events, so inserting an id that is already present leaves the
     * stored event unchanged.
     */
    public void addEvents(String id, String title, String event_type, String user_id, String currency_id,
                          String description, String location_type, String venue_name, String formatted_address,
                          String status, String organizer_name, String start_time, String end_time) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("event_type", event_type);
        values.put("user_id", user_id);
        values.put("currency_id", currency_id);
        values.put("description", description);
        values.put("location_type", location_type);
        values.put("venue_name", venue_name);
        values.put("formatted_address", formatted_address);
        values.put("status", status);
        values.put("organizer_name", organizer_name);
        values.put("start_time", start_time);
        values.put("end_time", end_time);
        database.insert("events", null, values);
    }

    public List<HashMap<String, String>> getUnSyncCustomers() {
        return getUnSync("customers");
    }

    public List<HashMap<String, String>> getUnSyncSuppliers() {
        return getUnSync("suppliers");
    }

    public List<HashMap<String, String>> getUnSyncProducts() {
        return getUnSync("products");
    }

    public List<HashMap<String, String>> getUnSyncOrderList() {
        return getUnSync("order_list");
    }

    public List<HashMap<String, String>> getUnSyncOrderDetails() {
        return getUnSync("order_details");
    }

    public List<HashMap<String, String>> getUnSyncExpense() {
        return getUnSync("expense");
    }

    public List<HashMap<String, String>> getUnSyncTicketOrder() {
        return getUnSync("ticket_orders");
    }

    /**
     * Returns every queued deletion, not only unsent ones. delete_data has no sync_status column,
     * and nothing in this class removes its rows.
     */
    public List<HashMap<String, String>> getDeleteData() {
        return getRows("SELECT * FROM delete_data", null);
    }

    public void updateCustomerSyncStatus(List<HashMap<String, String>> rows) {
        updateSyncStatus("customers", "customer_id", rows);
    }

    public void updateSupplierSyncStatus(List<HashMap<String, String>> rows) {
        updateSyncStatus("suppliers", "suppliers_id", rows);
    }

    /**
     * Product rows are uploaded without their local id, so they are matched on product_code.
     */
    public void updateProductSyncStatus(List<HashMap<String, String>> rows) {
        // Every local product with the same code is marked. For example, two rows coded A-1 both
        // become '1' when only one of them is passed.
        updateSyncStatus("products", "product_code", rows);
    }

    public void updateOrderListSyncStatus(List<HashMap<String, String>> rows) {
        // order_list rows are matched on invoice_id, which is that table's text primary key.
        updateSyncStatus("order_list", "invoice_id", rows);
    }

    public void updateOrderDetailsSyncStatus(List<HashMap<String, String>> rows) {
        updateSyncStatus("order_details", "order_details_id", rows);
    }

    public void updateExpenseSyncStatus(List<HashMap<String, String>> rows) {
        updateSyncStatus("expense", "expense_id", rows);
    }

    public void updateOrderTicketSyncStatus(List<HashMap<String, String>> rows) {
        updateSyncStatus("ticket_orders", "ticket_orders_id", rows);
    }

    /**
     * table is pasted into the SQL text because a table name cannot be a bound parameter, and only
     * the constant names above are ever passed. '0' is bound as text to match the TEXT column, so
     * rows whose status is '1' or NULL are skipped.
     */
    private List<HashMap<String, String>> getUnSync(String table) {
        return getRows("SELECT * FROM " + table + " WHERE sync_status = ?", new String[]{"0"});
    }

    /**
     * Turns a query into one map per row, keyed by column name. An empty result gives an empty
     * list, not null.
     */
    private List<HashMap<String, String>> getRows(String sql, String[] args) {
        List<HashMap<String, String>> rows = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // getString reads every column as text, so an INTEGER id such as 2 comes back as
                // "2" and a NULL column as null. That text is what updateSyncStatus later binds to
                // find the row again.
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            rows.add(row);
        }
        // Closed before returning, after every value has been copied into the maps.
        cursor.close();
        return rows;
    }

    /**
     * Each row must contain the key column. Rows produced by getUnSync carry every column, so
     * handing those lists back is enough. One UPDATE runs per row, and an empty list changes
     * nothing.
     */
    private void updateSyncStatus(String table, String key, List<HashMap<String, String>> rows) {
        ContentValues values = new ContentValues();
        values.put("sync_status", "1");
        for (HashMap<String, String> row : rows) {
            // Updates every row whose key equals the given value. A value that matches nothing
            // updates zero rows without error.
            database.update(table, values, key + " = ?", new String[]{row.get(key)});
        }
    }
}
