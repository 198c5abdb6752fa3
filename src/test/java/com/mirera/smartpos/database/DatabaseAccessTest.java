/*
 * Checks that the update methods mark only the rows passed to them: products matched by
 * product_code and customers matched by customer_id.
 */
package com.mirera.smartpos.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessTest {

    @Test
    public void onlyTheRowsGivenAreMarkedSynced() {
        Context app = RuntimeEnvironment.getApplication();
        // These raw inserts, through a second helper on the same file, leave sync_status out, so
        // all three products start at '0'.
        new DatabaseOpenHelper(app).getWritableDatabase().execSQL("INSERT INTO products (product_code, title) VALUES"
                + " ('A-1', 'Tea'), ('B-2', 'Sugar'), ('C-3', 'Salt')");
        DatabaseAccess db = DatabaseAccess.getInstance(app);
        db.open();
        // Stored as already synced, so getUnSyncCustomers returns only the two local customers.
        db.addCustomer("Downloaded", "0700000000", "d@example.com", "Here", "1");
        db.addCustomer("Local one", "0700000001", "l1@example.com", "There", "0");
        db.addCustomer("Local two", "0700000002", "l2@example.com", "There", "0");

        List<HashMap<String, String>> products = db.getUnSyncProducts();
        // subList(1, 2) holds only B-2, so A-1 and C-3 stay unsynced. This relies on the rows
        // coming back in insertion order.
        db.updateProductSyncStatus(products.subList(1, 2));
        List<HashMap<String, String>> customers = db.getUnSyncCustomers();
        // subList(0, 1) is the first unsynced customer, matched by its customer_id, which leaves
        // only the second local one.
        db.updateCustomerSyncStatus(customers.subList(0, 1));

        assertEquals(List.of("A-1", "C-3"), values(db.getUnSyncProducts(), "product_code"));
        assertEquals(List.of("Local two"), values(db.getUnSyncCustomers(), "customer_name"));
    }

    private static List<String> values(List<HashMap<String, String>> rows, String key) {
        return rows.stream().map(row -> row.get(key)).collect(Collectors.toList());
    }
}
