/*
 * Defines the local schema: ten tables created in a single onCreate call when the database file
 * does not yet exist. The tables the app uploads (customers, suppliers, products, order_list,
 * order_details, expense and ticket_orders) carry a sync_status column that defaults to '0'.
 * categories, currencies and events take their ids from the caller and have no sync state.
 * delete_data is a queue of table_name and unique_value pairs.
 */
package com.mirera.smartpos.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. The tables are created on first open. Rows the app writes itself start with
 * sync_status '0' (not yet on the server); rows downloaded from the server, or uploaded, have '1'.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "smart_pos.db";
    /**
     * SQLiteOpenHelper calls onCreate only for a new file, one with no stored version. An existing
     * file at version 1 is opened with its tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The default '0' applies only when an insert leaves sync_status out, as the tests' raw
        // inserts do. An explicit NULL is stored as NULL.
        db.execSQL("CREATE TABLE customers (customer_id INTEGER PRIMARY KEY AUTOINCREMENT, customer_name TEXT,"
                + " customer_cell TEXT, customer_email TEXT, customer_address TEXT, sync_status TEXT DEFAULT '0')");
        db.execSQL("CREATE TABLE suppliers (suppliers_id INTEGER PRIMARY KEY AUTOINCREMENT, suppliers_name TEXT,"
                + " suppliers_contact_person TEXT, suppliers_cell TEXT, suppliers_email TEXT, suppliers_address TEXT,"
                + " sync_status TEXT DEFAULT '0')");
        db.execSQL("CREATE TABLE products (product_id INTEGER PRIMARY KEY AUTOINCREMENT, store_id TEXT,"
                + " product_category_id TEXT, currency_id TEXT, product_code TEXT, title TEXT, description TEXT,"
                + " price TEXT, stock TEXT, photo TEXT, sync_status TEXT DEFAULT '0')");
        // There is no AUTOINCREMENT here, so category_id is whatever the caller supplies. A string
        // such as '2' is stored as the integer 2, because the column is an INTEGER PRIMARY KEY.
        db.execSQL("CREATE TABLE categories (category_id INTEGER PRIMARY KEY, category_name TEXT)");
        db.execSQL("CREATE TABLE currencies (currency_id INTEGER PRIMARY KEY, currency_name TEXT, currency_code TEXT)");
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY, title TEXT, event_type TEXT, user_id TEXT,"
                + " currency_id TEXT, description TEXT, location_type TEXT, venue_name TEXT, formatted_address TEXT,"
                + " status TEXT, organizer_name TEXT, start_time TEXT, end_time TEXT)");
        // invoice_id is both text and the primary key, so two orders cannot share an invoice.
        db.execSQL("CREATE TABLE order_list (invoice_id TEXT PRIMARY KEY, order_date TEXT, order_time TEXT,"
                + " order_type TEXT, order_payment_method TEXT, customer_name TEXT, store_id TEXT, user_id TEXT,"
                + " served_by TEXT, sync_status TEXT DEFAULT '0')");
        db.execSQL("CREATE TABLE order_details (order_details_id INTEGER PRIMARY KEY AUTOINCREMENT, invoice_id TEXT,"
                + " product_name TEXT, product_qty TEXT, product_price TEXT, product_order_date TEXT, product_id TEXT,"
                + " sync_status TEXT DEFAULT '0')");
        db.execSQL("CREATE TABLE expense (expense_id INTEGER PRIMARY KEY AUTOINCREMENT, expense_name TEXT,"
                + " expense_note TEXT, expense_amount TEXT, expense_date TEXT, expense_time TEXT,"
                + " sync_status TEXT DEFAULT '0')");
        db.execSQL("CREATE TABLE ticket_orders (ticket_orders_id INTEGER PRIMARY KEY AUTOINCREMENT, customer_name TEXT,"
                + " contact TEXT, email TEXT, ticket_no TEXT, tier TEXT, price TEXT, event_name TEXT, event_id TEXT,"
                + " organizer TEXT, served_by TEXT, venue_name TEXT, user_id TEXT, address TEXT, start_time TEXT,"
                + " end_time TEXT, order_date TEXT, order_time TEXT, sync_status TEXT DEFAULT '0')");
        // No sync_status column: queued deletions are read whole by DatabaseAccess.getDeleteData.
        db.execSQL("CREATE TABLE delete_data (delete_data_id INTEGER PRIMARY KEY AUTOINCREMENT, table_name TEXT,"
                + " unique_value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
