/*
 * Runs a two-way sync between the local database reached through DatabaseAccess and a remote
 * server reached through Retrofit, each time the service receives a start command. onStartCommand
 * reads a first-load flag and the store and user ids from shared preferences. When the network is
 * up, it sends pending delete records, pulls categories, customers, suppliers, products and
 * currencies into the local database and acknowledges each pulled batch back to the server, then
 * pushes locally unsynced customers, suppliers, products, orders, order details, expenses and
 * ticket orders. Every request is enqueued, so replies arrive later and in no fixed order, while
 * the callbacks share the preference editor and the id fields. Each push callback marks the exact
 * rows it sent as synced only when the server answers "success".
 */
package com.mirera.smartpos.service;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.mirera.smartpos.database.DatabaseAccess;
import com.mirera.smartpos.model.Category;
import com.mirera.smartpos.model.Currency;
import com.mirera.smartpos.model.Customer;
import com.mirera.smartpos.model.Events;
import com.mirera.smartpos.model.Expense;
import com.mirera.smartpos.model.OrderDetails;
import com.mirera.smartpos.model.OrderList;
import com.mirera.smartpos.model.OrderTickets;
import com.mirera.smartpos.model.Products;
import com.mirera.smartpos.model.Suppliers;
import com.mirera.smartpos.networking.ApiClient;
import com.mirera.smartpos.networking.ApiInterface;
import com.mirera.smartpos.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A started service only: onBind returns null, so clients cannot bind to it, and onStartCommand
 * returns START_STICKY, so the system may recreate it after killing it.
 */
public class NotificationService extends Service {
    /**
     * Android creates services through a public no-argument constructor, so this must stay public
     * and take no arguments.
     */
    public NotificationService() {
    }

    /**
     * Filled on every start command from preferences. isFirstTimeLoad holds "yes" or "no", and
     * store_id and user_id fall back to "NA" when their keys are absent. Several push methods copy
     * store_id and user_id into every row they send, so a missing key sends the literal "NA" to
     * the server.
     */
    String isFirstTimeLoad, store_id, user_id;
    /**
     * Assigned only in setHandler and null until then, which is why onDestroy checks it before
     * clearing callbacks.
     */
    Handler handler;
    /**
     * sp and editor are assigned in onStartCommand before any fetch is enqueued. The fetch
     * callbacks write through editor, so they rely on this order.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Calls the Service base implementation first; its return value is ignored because
        // START_STICKY is returned below.
        super.onStartCommand(intent, flags, startId);
        // MODE_PRIVATE keeps this preference file readable only by this app's uid. The same file
        // receives the is_first_time update from the fetch callbacks through editor.
        sp = getSharedPreferences("com.app.smartpos", Context.MODE_PRIVATE);

        // The default "yes" means that an install that has never stored the key takes the
        // first-load branch. For example, with no key stored the value is "yes", and after any
        // fetch succeeds it becomes "no", so the next start takes the else branch.
        isFirstTimeLoad = sp.getString("is_first_time","yes");
        store_id = sp.getString("store_id","NA");
        user_id = sp.getString("user_id", "NA");
        // The editor is created once per start, and every fetch callback shares it. apply() in
        // those callbacks commits to memory at once and writes to disk in the background.
        editor = sp.edit();

        Utils utils = new Utils();
        // When this reports no network, nothing below is enqueued, yet the service still returns
        // START_STICKY. Pending local rows remain and are read again on a later start.
        boolean isConnected = utils.isNetworkAvailable(getApplicationContext());
        if (isConnected){

            // deleteData only enqueues its request, so the fetches and pushes below start without
            // waiting for the server to handle the deletions.
            deleteData();
            // Both branches enqueue the same five fetches. They differ in the flag value passed to
            // each API call, in the order the requests are enqueued, and in the toast shown only
            // on first load. Because the requests are asynchronous, enqueue order does not fix
            // reply order.
            if (isFirstTimeLoad.equals("yes")){
                // Toasty draws a success-styled toast. Using the service as the context is enough
                // for a toast, which needs no activity window.
                Toasty.success(NotificationService.this, "Data is loading from server. Please wait. . .", Toast.LENGTH_LONG).show();
                // The literal "yes" becomes the first argument of each API call, so the server
                // receives the first-load marker on these requests.
                fetchCategoryData("yes",store_id,user_id);
                fetchDataCustomerData("yes",store_id,user_id);
                fetchSuppliersData("yes", store_id, user_id);
                fetchProductsData("yes", store_id, user_id);
                fetchCurrencyData("yes", store_id, user_id);
            }else {
                // Subsequent starts pass "no" as the first argument of each API call.
                fetchProductsData("no",store_id,user_id);
                fetchDataCustomerData("no",store_id,user_id);
                fetchSuppliersData("no", store_id, user_id);
                fetchCategoryData("no",store_id,user_id);
                fetchCurrencyData("no",store_id,user_id);

            }

            // The pushes are started straight after the fetches are enqueued, not after the fetch
            // replies arrive. Each push reads its unsynced rows synchronously from the local
            // database on this thread before sending.
            syncCustomerDataToMysql();
            syncSuppliersDataToMysql();
            syncProductDataToMysql();
            syncOrderListToMysql();
            syncOrderDetailsToMysql();
            syncExpenseToMysql();
            syncOrderTicketToMysql();
        }

        // Logged on every start command, whether or not the network was available.
        Log.d("Service", "Service running");
        // START_STICKY asks the system to recreate the service after it is killed for memory. The
        // redelivered intent is null in that case, and this method never reads it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The base implementation is called before local cleanup and the broadcast.
        super.onDestroy();
        // Passing null to removeCallbacksAndMessages removes every pending callback and message on
        // this handler, which stops the repeating runnable started by setHandler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Sends an implicit broadcast with the action "RestartService" as the service is torn
        // down. Any receiver registered for that action reacts to it.
        sendBroadcast(new Intent("RestartService"));
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null tells the system this service cannot be bound.
        return null;
    }


    /**
     * Pulls customers from the server and inserts each one into the local database. It then
     * gathers each customer's server id, email and cell into a JSON array and posts it through
     * updateCustomerSync as an acknowledgement. Everything after the enqueue runs later in the
     * Retrofit callback.
     */
    public void fetchDataCustomerData(String isFirstTimeLoad, String store_id, String user_id){
        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        // The first-load flag, store id and user id are passed through unchanged to the API
        // interface method.
        Call<List<Customer>> call=apiInterface.getCustomers(isFirstTimeLoad, store_id, user_id);
        call.enqueue(new Callback<List<Customer>>() {
            @Override
            public void onResponse(Call<List<Customer>> call, Response<List<Customer>> response) {
                // isSuccessful is true only for HTTP 2xx. A non-2xx reply or an empty body skips
                // all local writes and leaves the first-load flag as it was.
                if (response.isSuccessful() && response.body() != null){
                    List<Customer> customers = response.body();
                    // Any successful reply clears the first-load flag, even an empty list. A
                    // failed or non-2xx reply leaves it unchanged, so the next start takes the
                    // first-load branch again.
                    editor.putString("is_first_time", "no");
                    editor.apply();

                    // An empty list produces no inserts and sends no acknowledgement request.
                    if (customers.size() != 0){

                        String c_id, c_name, c_email, c_cell, c_address;
                        ArrayList<HashMap<String, String>> cus_array = new ArrayList<>();
                        Gson gson = new GsonBuilder().create();
                        JSONObject jsonObject = new JSONObject();

                        // getInstance hands out the DatabaseAccess instance, and open() is called
                        // on it before each insert below.
                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());

                        for (int i = 0; i < customers.size(); i++){
                            // open() runs once per customer. This method never calls close().
                            databaseAccess.open();

                            c_id = customers.get(i).getCustomer_id();
                            c_name = customers.get(i).getCustomer_name();
                            c_cell = customers.get(i).getCustomer_cell();
                            c_email = customers.get(i).getCustomer_email();
                            c_address = customers.get(i).getCustomer_address();
                            Log.d("C_NAME", c_name);

                            // The server's customer_id is not passed to addCustomer, so the local
                            // row gets its own key. The server id travels only in the
                            // acknowledgement list built next. The trailing "1" is passed as the
                            // last argument for every pulled customer.
                            databaseAccess.addCustomer(c_name, c_cell, c_email, c_address, "1");

                            // Each pulled customer adds one map with three keys. For example, two
                            // customers produce a Gson array of two objects, each with
                            // customer_id, customer_email and customer_cell. Key order inside each
                            // object follows HashMap iteration, not insertion order.
                            HashMap<String, String> cus_map = new HashMap<>();
                            cus_map.put("customer_id", c_id);
                            cus_map.put("customer_email", c_email);
                            cus_map.put("customer_cell", c_cell);
                            cus_array.add(cus_map);

                            try {
                                jsonObject.put("customer_id", c_id);
                                jsonObject.put("customer_email", c_email);
                                jsonObject.put("customer_cell", c_cell);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Gson serialises the list of maps as a JSON array of objects, which
                        // becomes the request body of the acknowledgement.
                        String c_gson = gson.toJson(cus_array);
                        Log.d("customer_gson", c_gson);
                        // The acknowledgement is a separate asynchronous request. Its outcome does
                        // not undo the local inserts above.
                        updateCustomerSync(c_gson.trim());
                    }
                }
            }

            // Failures are ignored: nothing is inserted, no acknowledgement is sent, and the
            // first-load flag is left as it was.
            @Override
            public void onFailure(Call<List<Customer>> call, Throwable t) {

            }
        });
    }

    /**
     * Pulls events, inserts each one into the local database through addEvents, and acknowledges
     * the batch with each event's id and user_id through updateEventsSync. Unlike the customer
     * pull, the server's event id is passed into the local insert.
     */
    public void fetchEventsData(String isFirstTimeLoad, String store_id, String user_id){
        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<List<Events>> call = apiInterface.getEvents(isFirstTimeLoad, store_id, user_id);
        call.enqueue(new Callback<List<Events>>() {
            @Override
            public void onResponse(Call<List<Events>> call, Response<List<Events>> response) {
                if (response.isSuccessful() && response.body() != null){
                    List<Events> events = response.body();
                    // As with the other pulls, any successful reply sets is_first_time to "no"
                    // before the list is checked for content.
                    editor.putString("is_first_time", "no");
                    editor.apply();

                    // An empty list only logs "Empty" and sends no acknowledgement.
                    if (!events.isEmpty()){
                        String event_id, event_title, event_type, event_organizer, event_start_time, event_end_time, event_user_id,
                                event_currency_id, event_desc, event_locationType, event_venue_name, event_address, event_status;

                        ArrayList<HashMap<String, String>> event_array = new ArrayList<>();
                        Gson gson = new GsonBuilder().create();
                        JSONObject jsonObject = new JSONObject();

                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());

                        for (int i = 0; i < events.size(); i++){
                            databaseAccess.open();

                            // All thirteen fields are read from the same list element i before the
                            // insert, so one event's values never mix with another's.
                            event_id = events.get(i).getID();
                            event_title = events.get(i).getTitle();
                            event_type = events.get(i).getEventType();
                            event_user_id = events.get(i).getUserID();
                            event_currency_id = events.get(i).getCurrencyID();
                            event_desc = events.get(i).getDescription();
                            event_locationType = events.get(i).getLocationType();
                            event_venue_name = events.get(i).getVenueName();
                            event_address = events.get(i).getFormattedAddress();
                            event_status = events.get(i).getStatus();
                            event_organizer = events.get(i).getOrganizer_name();
                            event_end_time = events.get(i).getEnd_time();
                            event_start_time = events.get(i).getStart_time();


                            // The argument order puts organizer before start and end time, unlike
                            // the order the fields are read above. It must match addEvents'
                            // parameter order exactly, because every argument is a String and a
                            // swap would still compile.
                            databaseAccess.addEvents(event_id, event_title, event_type, event_user_id, event_currency_id, event_desc, event_locationType,
                                    event_venue_name, event_address, event_status,event_organizer ,event_start_time, event_end_time);

                            HashMap<String, String> event_map = new HashMap<>();
                            // The acknowledgement for each event carries only id and user_id.
                            event_map.put("id", event_id);
                            event_map.put("user_id", event_user_id);
                            event_array.add(event_map);

                            try {
                                jsonObject.put("id", event_id);
                                jsonObject.put("user_id", event_user_id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        String events_gson = gson.toJson(event_array);
                        Log.d("events_gson", events_gson);
                        updateEventsSync(events_gson.trim());
                    }else{
                        Log.d("Data", "Empty");
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Events>> call, Throwable t) {
                // Failures are logged with the throwable's text and nothing else happens.
                Log.d("data", t.toString());
            }
        });
    }

    /**
     * Pulls suppliers, inserts each one into the local database, and acknowledges the batch with
     * each supplier's id, email and cell through updateSuppliersSync. The flow matches the
     * customer pull step for step.
     */
    public void fetchSuppliersData(String isFirstTimeLoad, String store_id, String user_id){
        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<List<Suppliers>> call = apiInterface.getSuppliers(isFirstTimeLoad,store_id, user_id);
        call.enqueue(new Callback<List<Suppliers>>() {
            @Override
            public void onResponse(Call<List<Suppliers>> call, Response<List<Suppliers>> response) {
                // A non-2xx reply or an empty body skips all writes and keeps the first-load flag.
                if (response.isSuccessful() && response.body() != null){
                    List<Suppliers> suppliers = response.body();
                    editor.putString("is_first_time", "no");
                    editor.apply();

                    // An empty list sends no acknowledgement.
                    if (suppliers.size() != 0){

                        String s_id, s_name, s_cp, s_email, s_cell, s_address;
                        ArrayList<HashMap<String, String>> suppliers_array = new ArrayList<>();
                        Gson gson = new GsonBuilder().create();
                        JSONObject jsonObject = new JSONObject();

                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());

                        for (int i = 0; i < suppliers.size(); i++){
                            databaseAccess.open();

                            // The server id s_id is read for the acknowledgement only.
                            s_id = suppliers.get(i).get_suppliers_id();
                            s_name = suppliers.get(i).get_suppliers_name();
                            s_cp = suppliers.get(i).get_suppliers_contact_person();
                            s_cell = suppliers.get(i).get_suppliers_cell();
                            s_email = suppliers.get(i).get_suppliers_email();
                            s_address = suppliers.get(i).get_suppliers_address();
                            Log.d("C_NAME", s_name);

                            // The server id is not passed to addSuppliers. The local call takes
                            // name, contact person, cell, email and address, then the constant
                            // "1". All arguments are Strings, so their order must match
                            // addSuppliers' parameters exactly.
                            databaseAccess.addSuppliers(s_name, s_cp, s_cell, s_email, s_address, "1");

                            HashMap<String, String> suppliers_map = new HashMap<>();
                            // The acknowledgement for each supplier carries suppliers_id,
                            // suppliers_email and suppliers_cell.
                            suppliers_map.put("suppliers_id", s_id);
                            suppliers_map.put("suppliers_email", s_email);
                            suppliers_map.put("suppliers_cell", s_cell);
                            suppliers_array.add(suppliers_map);

                            try {
                                jsonObject.put("suppliers_id", s_id);
                                jsonObject.put("suppliers_email", s_email);
                                jsonObject.put("suppliers_cell", s_cell);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        String suppliers_gson = gson.toJson(suppliers_array);
                        Log.d("suppliers_gson", suppliers_gson);
                        // Sent as its own request. The outcome is handled in updateSuppliersSync,
                        // where a non-success reply shows the server's message.
                        updateSuppliersSync(suppliers_gson.trim());
                    }
                }
            }

            // Failures are ignored: nothing is inserted and no acknowledgement goes out.
            @Override
            public void onFailure(Call<List<Suppliers>> call, Throwable t) {

            }
        });
    }

    /**
     * Pulls categories, inserts each one locally with its server id through insertCategory, and
     * acknowledges the batch with id and store_id pairs through updateCategorySync.
     */
    public void fetchCategoryData(String isFirstTimeLoad, String store_id, String user_id){
        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<List<Category>> call=apiInterface.getCategory(isFirstTimeLoad, store_id, user_id);
        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                // Only a 2xx reply with a body leads to local writes.
                if (response.isSuccessful() && response.body() != null){
                    List<Category> categories = response.body();
                    // Even an empty category list clears the first-load flag, because the write
                    // happens before the size check.
                    editor.putString("is_first_time", "no");
                    editor.apply();

                    if (categories.size() != 0){

                        String cat_id, cat_name, cat_store_id;

                        ArrayList<HashMap<String, String>> category_array = new ArrayList<>();
                        Gson gson = new GsonBuilder().create();
                        JSONObject jsonObject = new JSONObject();


                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());

                        for (int i = 0; i < categories.size(); i++){
                            databaseAccess.open();

                            cat_id = categories.get(i).get_id();
                            cat_name = categories.get(i).get_name();
                            // The store id in the acknowledgement comes from each category record,
                            // not from the service's store_id field.
                            cat_store_id = categories.get(i).get_store_id();

                            Log.d("C_NAME", cat_name);

                            // Only the server id and name reach the local database. The category's
                            // store id goes only into the acknowledgement.
                            databaseAccess.insertCategory(cat_id, cat_name);

                            HashMap<String, String> cat_map = new HashMap<>();
                            // For example, a category with id "4" and store_id "2" contributes one
                            // object holding those two values to the JSON array.
                            cat_map.put("id", cat_id);
                            cat_map.put("store_id", cat_store_id);
                            category_array.add(cat_map);

                            try{
                                jsonObject.put("id", cat_id);
                                jsonObject.put("store_id", cat_store_id);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        String cat_gson = gson.toJson(category_array);
                        Log.d("category_gson", cat_gson);
                        // The acknowledgement result is handled in updateCategorySync, which shows
                        // a toast when the server's value is not "success".
                        updateCategorySync(cat_gson.trim());

                    }
                }
            }

            // Failures are ignored and leave both the local categories and the first-load flag as
            // they were.
            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {

            }
        });
    }

    /**
     * Pulls currencies, inserts each one with its server id, name and code, and acknowledges the
     * batch with id and code through updateCurrencySync.
     */
    public void fetchCurrencyData(String isFirstTimeLoad, String store_id, String user_id){
        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        // Currencies are requested with the first-load flag alone, with no store or user argument
        // in this request.
        Call<List<Currency>> call = apiInterface.getCurrency(isFirstTimeLoad);
        call.enqueue(new Callback<List<Currency>>() {
            @Override
            public void onResponse(Call<List<Currency>> call, Response<List<Currency>> response) {
                if (response.isSuccessful() && response.body() != null){
                    List<Currency> currencies = response.body();
                    // A successful reply, even an empty one, sets is_first_time to "no".
                    editor.putString("is_first_time", "no");
                    editor.apply();
                    // An empty list sends no acknowledgement.
                    if (currencies.size() != 0){
                        String c_id,c_name,c_code;

                        ArrayList<HashMap<String, String>> currency_array = new ArrayList<>();
                        Gson gson = new GsonBuilder().create();
                        JSONObject jsonObject = new JSONObject();

                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());

                        for (int i = 0; i < currencies.size(); i++){
                            databaseAccess.open();

                            c_id = currencies.get(i).get_currency_id();
                            c_name = currencies.get(i).get_currency_name();
                            c_code = currencies.get(i).get_currency_code();

                            Log.d("CurrencyName",c_name);
                            // insertCurrency receives the server id as its first argument, so
                            // local currency ids match the server's.
                            databaseAccess.insertCurrency(c_id, c_name, c_code);

                            HashMap<String, String> cur_map = new HashMap<>();
                            // Each acknowledgement object carries the currency id and code.
                            cur_map.put("id", c_id);
                            cur_map.put("code", c_code);
                            currency_array.add(cur_map);

                            try {
                                jsonObject.put("id", c_id);
                                jsonObject.put("code", c_code);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        String currency_gson = gson.toJson(currency_array);
                        Log.d("category_gson", currency_gson);
                        // Sent as a separate request, whose handler only logs on "success".
                        updateCurrencySync(currency_gson.trim());
                    }
                }
            }

            // Failures are ignored and no currencies are inserted.
            @Override
            public void onFailure(Call<List<Currency>> call, Throwable t) {

            }
        });
    }

    /**
     * Pulls products, inserts each one into the local database, and acknowledges the batch with
     * each product's server id and store id through updateProductsSync.
     */
    public void fetchProductsData(String isFirstTimeLoad, String store_id, String user_id){
        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<List<Products>> call = apiInterface.getProducts(isFirstTimeLoad, store_id, user_id);
        call.enqueue(new Callback<List<Products>>() {
            @Override
            public void onResponse(Call<List<Products>> call, Response<List<Products>> response) {
                // A non-2xx reply or an empty body leaves the local product table and the
                // first-load flag untouched.
                if (response.isSuccessful() && response.body() != null){
                    List<Products> products = response.body();
                    editor.putString("is_first_time", "no");
                    editor.apply();

                    // An empty list sends no acknowledgement, though the first-load flag has
                    // already been cleared above.
                    if (!products.isEmpty()){

                        String p_id, p_store_id, p_cat_id, p_code, p_title, p_desc, p_price, p_stock, p_photo, p_currency_id;
                        ArrayList<HashMap<String, String>> products_array = new ArrayList<>();
                        Gson gson = new GsonBuilder().create();
                        JSONObject jsonObject = new JSONObject();

                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());

                        for (int i = 0; i < products.size(); i++){
                            databaseAccess.open();

                            // Ten fields are read from the same element, and nine of them are
                            // passed to the local insert.
                            p_id = products.get(i).get_id();
                            p_store_id = products.get(i).get_store_id();
                            p_cat_id = products.get(i).get_product_category_id();
                            p_currency_id = products.get(i).get_currency_id();
                            p_code = products.get(i).get_product_code();
                            p_title = products.get(i).get_title();
                            p_desc = products.get(i).get_description();
                            p_price = products.get(i).get_price();
                            p_stock = products.get(i).get_stock();
                            // The photo value is stored exactly as the server sends it, with no
                            // download or conversion here.
                            p_photo = products.get(i).get_photo();

                            Log.d("product_data", p_title + p_price);
                            Log.d("ProductData", p_title + " " + p_stock);

                            // The server id p_id is not passed to addProducts. The argument order
                            // is store, category, currency, code, title, description, price,
                            // stock, photo, then "1". All are Strings, so the order must match
                            // addProducts' parameters exactly.
                            databaseAccess.addProducts(p_store_id, p_cat_id, p_currency_id, p_code, p_title, p_desc, p_price, p_stock, p_photo,"1");

                            HashMap<String, String> products_map = new HashMap<>();
                            // Each acknowledgement object pairs the product's server id with its
                            // store id.
                            products_map.put("id", p_id);
                            products_map.put("store_id", p_store_id);
                            products_array.add(products_map);

                            try {
                                jsonObject.put("id", p_id);
                                jsonObject.put("store_id", p_store_id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        String products_gson = gson.toJson(products_array);
                        Log.d("suppliers_gson", products_gson);
                        // The acknowledgement result is handled in updateProductsSync, which only
                        // logs.
                        updateProductsSync(products_gson.trim());
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Products>> call, Throwable t) {
                // Failures are logged and no products are inserted.
                Log.d("Error", t.toString());
            }
        });

    }


    /**
     * Collects local customers that are not yet synced and pushes them in one request through
     * syncSqliteToMysqlCustomer. The database read runs synchronously on the calling thread. Only
     * the network send is asynchronous.
     */
    public void syncCustomerDataToMysql(){

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        // Each returned map is read by the column keys used below. A key that is absent yields
        // null for that field.
        List<HashMap<String, String>> customer_data = databaseAccess.getUnSyncCustomers();
        Log.d("customer_data", customer_data.size() + "");

        // With no unsynced customers, no request is made.
        if (customer_data.size() > 0) {
            String c_id, c_name, c_cell, c_email, c_address;

            ArrayList<HashMap<String, String>> customer_row;
            customer_row = new ArrayList<>();

            for (int i = 0; i < customer_data.size(); i++) {

                c_id = customer_data.get(i).get("customer_id");
                c_name = customer_data.get(i).get("customer_name");
                c_cell = customer_data.get(i).get("customer_cell");
                c_email = customer_data.get(i).get("customer_email");
                c_address = customer_data.get(i).get("customer_address");

                // A fresh map per row limits what is sent to these seven keys, whatever extra keys
                // the database map holds.
                HashMap<String, String> map_row = new HashMap<>();
                map_row.put("customer_id", c_id);
                map_row.put("customer_name", c_name);
                map_row.put("customer_cell", c_cell);
                map_row.put("customer_email", c_email);
                map_row.put("customer_address", c_address);
                // store_id and user_id come from the service fields loaded from preferences, so
                // every customer in one push carries the same pair. For example, with store_id "3"
                // in preferences, every row gets "store_id":"3".
                map_row.put("store_id", store_id);
                map_row.put("user_id", user_id);

                customer_row.add(map_row);}

            // The same list object is later handed to updateCustomerSyncStatus, so the rows marked
            // as synced are exactly the rows sent.
            syncSqliteToMysqlCustomer(customer_row);
        }
    }

    /**
     * Collects local unsynced orders and pushes them through syncSqliteToMysqlOrderList. Each
     * order keeps its own store and user ids.
     */
    public void syncOrderListToMysql(){

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        List<HashMap<String, String>> order_list = databaseAccess.getUnSyncOrderList();
        Log.d("orderListData", order_list.size() + "");

        if (order_list.size() > 0) {
            // The local variables store_id and user_id shadow the service fields inside this
            // method. Each order therefore sends its own row values, not the ids from preferences.
            String invoice_id, order_date, order_time, order_type, order_payment_method, customer_name, store_id,
                    user_id, served_by;

            ArrayList<HashMap<String, String>> order_array;
            order_array = new ArrayList<>();

            for (int i = 0; i < order_list.size(); i++) {

                invoice_id = order_list.get(i).get("invoice_id");
                order_date = order_list.get(i).get("order_date");
                order_time = order_list.get(i).get("order_time");
                order_type = order_list.get(i).get("order_type");
                order_payment_method = order_list.get(i).get("order_payment_method");
                customer_name = order_list.get(i).get("customer_name");
                user_id = order_list.get(i).get("user_id");
                store_id = order_list.get(i).get("store_id");
                served_by = order_list.get(i).get("served_by");

                HashMap<String, String> map_row = new HashMap<>();
                map_row.put("invoice_id", invoice_id);
                map_row.put("order_date", order_date);
                map_row.put("order_time", order_time);
                map_row.put("order_type", order_type);
                map_row.put("order_payment_method", order_payment_method);
                map_row.put("customer_name", customer_name);
                // Store and user ids go out under the keys order_store_id and order_user_id, not
                // store_id and user_id.
                map_row.put("order_store_id", store_id);
                map_row.put("order_user_id", user_id);
                map_row.put("served_by", served_by);
                order_array.add(map_row);}

            // No request is made when the list is empty, because this call sits inside the size
            // check.
            syncSqliteToMysqlOrderList(order_array);
        }
    }

    /**
     * Collects local unsynced order-detail rows and pushes them through
     * syncSqliteToMysqlOrderDetails. No store or user id is added to these rows.
     */
    public void syncOrderDetailsToMysql(){

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        List<HashMap<String, String>> order_details = databaseAccess.getUnSyncOrderDetails();
        Log.d("orderDetailsData", order_details.size() + "");

        if (order_details.size() > 0) {
            String order_details_id, invoice_id, product_name, product_qty, product_price, product_order_date, product_id;

            ArrayList<HashMap<String, String>> details_row;
            details_row = new ArrayList<>();

            for (int i = 0; i < order_details.size(); i++) {

                // order_details_id and invoice_id are both sent, so the server receives each
                // line's own id and the order it belongs to.
                order_details_id = order_details.get(i).get("order_details_id");
                invoice_id = order_details.get(i).get("invoice_id");
                product_name = order_details.get(i).get("product_name");
                product_qty = order_details.get(i).get("product_qty");
                product_price = order_details.get(i).get("product_price");
                product_order_date = order_details.get(i).get("product_order_date");
                product_id = order_details.get(i).get("product_id");

                HashMap<String, String> map_row = new HashMap<>();
                map_row.put("order_details_id", order_details_id);
                map_row.put("invoice_id", invoice_id);
                map_row.put("product_name", product_name);
                map_row.put("product_qty", product_qty);
                map_row.put("product_price", product_price);
                map_row.put("product_order_date", product_order_date);
                map_row.put("product_id", product_id);

                details_row.add(map_row);}

            // The list sent here is the same one later passed to updateOrderDetailsSyncStatus on
            // success.
            syncSqliteToMysqlOrderDetails(details_row);
        }
    }

    /**
     * Collects local unsynced expenses and pushes them through syncSqliteToMysqlExpense. Each row
     * is stamped with the service's store and user ids.
     */
    public void syncExpenseToMysql(){

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        List<HashMap<String, String>> expense = databaseAccess.getUnSyncExpense();
        Log.d("expenseData", expense.size() + "");

        if (expense.size() > 0) {
            String expense_id, expense_name, expense_note, expense_amount, expense_date, expense_time;

            ArrayList<HashMap<String, String>> expense_row;
            expense_row = new ArrayList<>();

            for (int i = 0; i < expense.size(); i++) {

                expense_id = expense.get(i).get("expense_id");
                expense_name = expense.get(i).get("expense_name");
                expense_note = expense.get(i).get("expense_note");
                expense_amount = expense.get(i).get("expense_amount");
                expense_date = expense.get(i).get("expense_date");
                expense_time = expense.get(i).get("expense_time");

                HashMap<String, String> map_row = new HashMap<>();
                map_row.put("expense_id", expense_id);
                map_row.put("expense_name", expense_name);
                map_row.put("expense_note", expense_note);
                map_row.put("expense_amount", expense_amount);
                map_row.put("expense_date", expense_date);
                map_row.put("expense_time", expense_time);
                // These are the preference-loaded fields, the same for every expense in the batch,
                // or "NA" when the keys were never stored.
                map_row.put("store_id", store_id);
                map_row.put("user_id", user_id);

                expense_row.add(map_row);}

            // The request is sent only when at least one expense is pending.
            syncSqliteToMysqlExpense(expense_row);
        }
    }

    /**
     * Collects local unsynced ticket orders and pushes them through syncSqliteToMysqlOrderTickets.
     * Each row carries the 18 ticket, event, customer and timing fields read from the database.
     */
    public void syncOrderTicketToMysql(){

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        List<HashMap<String, String>> ticket = databaseAccess.getUnSyncTicketOrder();
        Log.d("ticketData", ticket.size() + "");

        if (ticket.size() > 0) {
            // The local user_id shadows the service field, so each ticket sends the user id stored
            // with that ticket. No store id is added to these rows.
            String ticket_orders_id, customer_name, contact, email, ticket_no, tier, price, event_name, event_id, organizer, served_by,
                    venue_name, user_id, address, start_time, end_time, order_date, order_time;

            ArrayList<HashMap<String, String>> ticket_row;
            ticket_row = new ArrayList<>();

            for (int i = 0; i < ticket.size(); i++) {

                ticket_orders_id = ticket.get(i).get("ticket_orders_id");
                customer_name = ticket.get(i).get("customer_name");
                contact = ticket.get(i).get("contact");
                email = ticket.get(i).get("email");
                ticket_no = ticket.get(i).get("ticket_no");
                tier = ticket.get(i).get("tier");
                price = ticket.get(i).get("price");
                event_name = ticket.get(i).get("event_name");
                event_id = ticket.get(i).get("event_id");
                organizer = ticket.get(i).get("organizer");
                served_by = ticket.get(i).get("served_by");
                venue_name = ticket.get(i).get("venue_name");
                user_id = ticket.get(i).get("user_id");
                address = ticket.get(i).get("address");
                start_time = ticket.get(i).get("start_time");
                end_time = ticket.get(i).get("end_time");
                order_date = ticket.get(i).get("order_date");
                order_time = ticket.get(i).get("order_time");

                // Keys are sent under the same names they are read by, so the server receives the
                // local column names unchanged.
                HashMap<String, String> map_row = new HashMap<>();
                map_row.put("ticket_orders_id", ticket_orders_id);
                map_row.put("customer_name", customer_name);
                map_row.put("contact", contact);
                map_row.put("email", email);
                map_row.put("ticket_no", ticket_no);
                map_row.put("tier", tier);
                map_row.put("price", price);
                map_row.put("event_name", event_name);
                map_row.put("event_id", event_id);
                map_row.put("organizer", organizer);
                map_row.put("served_by", served_by);
                map_row.put("venue_name", venue_name);
                map_row.put("user_id", user_id);
                map_row.put("address", address);
                map_row.put("start_time", start_time);
                map_row.put("end_time", end_time);
                map_row.put("order_date", order_date);
                map_row.put("order_time", order_time);

                ticket_row.add(map_row);}

            // The same list is passed to updateOrderTicketSyncStatus when the server answers
            // "success".
            syncSqliteToMysqlOrderTickets(ticket_row);
        }
    }

    /**
     * Collects local unsynced suppliers and pushes them through syncSqliteToMysqlSuppliers,
     * stamping each row with the service's store and user ids.
     */
    public void syncSuppliersDataToMysql(){

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        List<HashMap<String, String>> suppliers_data = databaseAccess.getUnSyncSuppliers();
        Log.d("supplierData", suppliers_data.size() + "");

        if (suppliers_data.size() > 0) {
            String s_id, s_name, s_cell, s_email, s_address, s_contact_person;

            ArrayList<HashMap<String, String>> suppliers_row;
            suppliers_row = new ArrayList<>();

            for (int i = 0; i < suppliers_data.size(); i++) {

                s_id = suppliers_data.get(i).get("suppliers_id");
                s_name = suppliers_data.get(i).get("suppliers_name");
                s_cell = suppliers_data.get(i).get("suppliers_cell");
                s_email = suppliers_data.get(i).get("suppliers_email");
                s_address = suppliers_data.get(i).get("suppliers_address");
                s_contact_person = suppliers_data.get(i).get("suppliers_contact_person");

                // Besides the six supplier fields, only store_id and user_id are added, so the map
                // holds eight keys.
                HashMap<String, String> map_row = new HashMap<>();
                map_row.put("suppliers_id", s_id);
                map_row.put("suppliers_name", s_name);
                map_row.put("suppliers_contact_person", s_contact_person);
                map_row.put("suppliers_cell", s_cell);
                map_row.put("suppliers_email", s_email);
                map_row.put("suppliers_address", s_address);
                map_row.put("store_id", store_id);
                map_row.put("user_id", user_id);

                suppliers_row.add(map_row);}

            // The request is skipped entirely when no supplier is pending.
            syncSqliteToMysqlSuppliers(suppliers_row);
        }
    }

    /**
     * Collects local unsynced products and pushes them through syncSqliteToMysqlProducts. The
     * store id comes from each product row rather than from preferences.
     */
    public void syncProductDataToMysql(){

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        List<HashMap<String, String>> products_data = databaseAccess.getUnSyncProducts();
        Log.d("ProductData", products_data.size() + "");

        if (products_data.size() > 0) {
            // No local id column is read, so each pushed map holds only the nine fields below.
            String p_store_id, p_cat_id, p_code, p_title, p_desc, p_price, p_stock, p_photo, p_currency_id;

            ArrayList<HashMap<String, String>> products_row;
            products_row = new ArrayList<>();

            for (int i = 0; i < products_data.size(); i++) {

                p_store_id = products_data.get(i).get("store_id");
                p_cat_id = products_data.get(i).get("product_category_id");
                p_currency_id = products_data.get(i).get("currency_id");
                p_code = products_data.get(i).get("product_code");
                p_title = products_data.get(i).get("title");
                p_desc = products_data.get(i).get("description");
                p_photo = products_data.get(i).get("photo");
                p_stock = products_data.get(i).get("stock");
                p_price = products_data.get(i).get("price");

                // Logs currency, stock, price and photo for each row before it is added.
                Log.d("MyData", p_currency_id + " " + p_stock + " " + p_price + "  " + p_photo);

                HashMap<String, String> map_row = new HashMap<>();
                map_row.put("store_id", p_store_id);
                map_row.put("product_category_id", p_cat_id);
                map_row.put("currency_id", p_currency_id);
                map_row.put("product_code", p_code);
                map_row.put("title", p_title);
                map_row.put("description", p_desc);
                map_row.put("stock", p_stock);
                map_row.put("price", p_price);
                map_row.put("photo", p_photo);

                products_row.add(map_row);}

            // The list passed to updateProductSyncStatus on success holds the same nine fields per
            // row and no id key.
            syncSqliteToMysqlProducts(products_row);
        }
    }

    /**
     * Reads the local delete records, turns them into a JSON array of id, table name and unique
     * value, and hands it to removeDataFromServer. Nothing is sent when there are no records.
     */
    public void deleteData(){
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();

        // Each record is expected to hold delete_data_id, table_name and unique_value, which are
        // copied by key below.
        List<HashMap<String, String>> deleteData = databaseAccess.getDeleteData();
        Log.d("delData",deleteData.size()+"" );

        if (deleteData.size() > 0){
            String del_id, table_name, uniqueValue;
            ArrayList<HashMap<String, String>> delete_list = new ArrayList<>();

            Gson gson = new GsonBuilder().create();

            for (int i = 0; i < deleteData.size(); i++){

                del_id = deleteData.get(i).get("delete_data_id");
                table_name = deleteData.get(i).get("table_name");
                uniqueValue = deleteData.get(i).get("unique_value");

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("delete_data_id",del_id);
                hashMap.put("table_name",table_name);
                hashMap.put("unique_value", uniqueValue);

                delete_list.add(hashMap);
            }
            // For example, one record produces a one-element array whose object holds those three
            // keys.
            String delete_json = gson.toJson(delete_list);
            // The JSON goes out as a plain String argument rather than as a JSON RequestBody like
            // the other pushes, so how it is encoded depends on the ApiInterface declaration.
            removeDataFromServer(delete_json);

        }
    }

    /**
     * Posts the delete list and, on a reply whose value is "1", opens the local database. The
     * success value differs from the "success" string the other callbacks test.
     */
    public void removeDataFromServer(String jsonData){
        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<Customer> call=apiInterface.dataDelete(jsonData);
        call.enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                // Retrofit gives a null body for non-2xx replies, so this null check alone keeps
                // error replies out.
                if (response.body() != null){
                    String value=response.body().getValue();
                    String message=response.body().getMassage();

                    if (value.equals("1")) {
                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                        databaseAccess.open();
                    }
                }
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {

            }
        });
    }




    /**
     * Posts the customer acknowledgement JSON built in fetchDataCustomerData and checks the
     * server's value field in the reply.
     */
    public void updateCustomerSync(String string){

        // RequestBody.create with a MediaType and a String encodes the string in the charset named
        // by the media type, here UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),string.trim());

        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<Customer> call=apiInterface.updateCustomerSync(body);
        call.enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                // Retrofit on Android delivers callbacks on the main thread, so the database call
                // below runs there.
                if (response.isSuccessful() && response.body() != null){
                    String value=response.body().getValue();
                    String message=response.body().getMassage();

                    if (value.equals("success")) {
                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                        databaseAccess.open();
                    }

                }else {
                    Log.d("Error","Error");
                }

            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                // Network or conversion failures are only logged.
                Log.d("Error_check",t.toString());

            }
        });
    }

    /**
     * Posts the event acknowledgement and logs whether the server answered "success".
     */
    public void updateEventsSync(String string){

        // The body is the JSON array of id and user_id objects built in fetchEventsData.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),string.trim());

        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<Events> call=apiInterface.updateEventsData(body);
        call.enqueue(new Callback<Events>() {
            @Override
            public void onResponse(Call<Events> call, Response<Events> response) {
                if (response.isSuccessful() && response.body() != null){
                    String value=response.body().getValue();
                    String message=response.body().getMassage();
                    // Only the exact string "success" counts as success. Any other value takes the
                    // error log branch.
                    if (value.equals("success")) {
                        Log.d("Data", "Success");

                    }else{
                        Log.d("Error", "Error");
                    }

                }else {
                    Log.d("Error","Error");
                }

            }

            @Override
            public void onFailure(Call<Events> call, Throwable t) {
                Log.d("Error_check",t.toString());

            }
        });
    }

    /**
     * Posts the supplier acknowledgement. A reply whose value is not "success" shows the server's
     * message as a short toast.
     */
    public void updateSuppliersSync(String string){

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),string.trim());

        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<Suppliers> call=apiInterface.updateSuppliersSync(body);
        call.enqueue(new Callback<Suppliers>() {
            @Override
            public void onResponse(Call<Suppliers> call, Response<Suppliers> response) {
                if (response.isSuccessful() && response.body() != null){
                    String value=response.body().getValue();
                    String message=response.body().getMassage();

                    if (value.equals("success")) {
                    }else{
                        // Toasts are allowed here because Retrofit on Android runs this callback
                        // on the main thread.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Log.d("Error","Error");
                }

            }

            @Override
            public void onFailure(Call<Suppliers> call, Throwable t) {
                Log.d("Error_check",t.toString());

            }
        });
    }

    /**
     * Posts the category acknowledgement. It logs the server's message on "success" and toasts it
     * otherwise.
     */
    public void updateCategorySync(String string){

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),string.trim());

        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<Category> call=apiInterface.updateCategorySync(body);
        call.enqueue(new Callback<Category>() {
            @Override
            public void onResponse(Call<Category> call, Response<Category> response) {
                if (response.isSuccessful() && response.body() != null){
                    String value=response.body().getValue();
                    String message=response.body().getMassage();

                    if (value.equals("success")) {
                        // Log.d with the server's message records the success text under the tag
                        // "message".
                        Log.d("message", message);
                    }else{
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Log.d("Error","Error");
                }

            }

            @Override
            public void onFailure(Call<Category> call, Throwable t) {
                Log.d("Error_check",t.toString());

            }
        });
    }

    /**
     * Posts the currency acknowledgement and logs the server's message only when the value is
     * "success". Other values are not reported.
     */
    public void updateCurrencySync(String string){

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),string.trim());

        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<Currency> call=apiInterface.updateCurrencySync(body);
        call.enqueue(new Callback<Currency>() {
            @Override
            public void onResponse(Call<Currency> call, Response<Currency> response) {
                if (response.isSuccessful() && response.body() != null){
                    String value=response.body().getValue();
                    String message=response.body().getMassage();

                    if (value.equals("success")) {
                        Log.d("message", message);
                    }

                }else {
                    Log.d("Error","Error");
                }

            }

            @Override
            public void onFailure(Call<Currency> call, Throwable t) {
                Log.d("Error_check",t.toString());

            }
        });
    }

    /**
     * Posts the product acknowledgement and logs either "success" or the server's message under
     * the tag productSync.
     */
    public void updateProductsSync(String str){

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),str.trim());

        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<Products> call=apiInterface.updateProductsSync(body);
        call.enqueue(new Callback<Products>() {
            @Override
            public void onResponse(Call<Products> call, Response<Products> response) {
                if (response.isSuccessful() && response.body() != null){
                    String value=response.body().getValue();
                    String message=response.body().getMassage();

                    if (value.equals("success")) {
                        Log.d("productSync", "success");
                    }else{
                        // A non-success value logs the message the server returned alongside it.
                        Log.d("productSync", message);

                    }

                }else {
                    Log.d("Error","Error");
                }

            }

            @Override
            public void onFailure(Call<Products> call, Throwable t) {
                Log.d("Error_check",t.toString());

            }
        });
    }



// MySql_Sync_Code

    public void syncSqliteToMysqlCustomer(ArrayList<HashMap<String, String>> customer_row){

        // Serialises the customer rows to a JSON array, posts it, and on "success" marks those
        // same rows as synced through updateCustomerSyncStatus. Any other outcome leaves the rows
        // unmarked, so a later start reads them again as unsynced.
        Gson gson = new GsonBuilder().create();
        String json_array = gson.toJson(customer_row);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json_array.trim());

        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<Customer> call=apiInterface.syncCustomerToMysql(body);
        // customer_row is captured by the anonymous callback, so Java requires it to stay
        // effectively final. The method must not reassign it.
        call.enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                if (response.isSuccessful() && response.body() != null){
                    String value=response.body().getValue();
                    String message=response.body().getMassage();

                    if (value.equals("success")) {
                        // The server's message is shown as a short toast before the local status
                        // update.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                        databaseAccess.open();
                        // Runs only after the server confirms "success", so rows are never marked
                        // synced while the push is still in flight.
                        databaseAccess.updateCustomerSyncStatus(customer_row);
                    }

                }else {
                    Log.d("Error","Error");
                }

            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                Log.d("Error_check",t.toString());

            }
        });
    }

    public void  syncSqliteToMysqlOrderList(ArrayList<HashMap<String, String>> order_list){

        // Same push pattern for orders. On "success" the same list is passed to
        // updateOrderListSyncStatus, and other outcomes leave the rows unmarked.
        Gson gson = new GsonBuilder().create();
        String json_array = gson.toJson(order_list);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json_array.trim());

        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<OrderList> call=apiInterface.syncOrderListToMysql(body);
        call.enqueue(new Callback<OrderList>() {
            @Override
            public void onResponse(Call<OrderList> call, Response<OrderList> response) {
                if (response.isSuccessful() && response.body() != null){
                    String value=response.body().getValue();
                    String message=response.body().getMassage();

                    if (value.equals("success")) {
                        // Shows the server's message, then updates the local sync status of
                        // exactly the orders that were sent.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                        databaseAccess.open();
                        databaseAccess.updateOrderListSyncStatus(order_list);
                    }

                }else {
                    Log.d("Error","Error");
                }

            }

            @Override
            public void onFailure(Call<OrderList> call, Throwable t) {
                Log.d("Error_check",t.toString());

            }
        });
    }

    public void syncSqliteToMysqlOrderDetails(ArrayList<HashMap<String, String>> details_row){

        // Push for order-detail rows. The JSON is logged under orderDetailsJson before sending.
        Gson gson = new GsonBuilder().create();
        String json_array = gson.toJson(details_row);
        Log.d("orderDetailsJson", json_array);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json_array.trim());

        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<OrderDetails> call=apiInterface.syncOrderDetailsToMysql(body);
        call.enqueue(new Callback<OrderDetails>() {
            @Override
            public void onResponse(Call<OrderDetails> call, Response<OrderDetails> response) {
                if (response.isSuccessful() && response.body() != null){
                    String value=response.body().getValue();
                    String message=response.body().getMassage();

                    Log.d("Value", value);
                    // On "success" the sent rows are marked synced. Any other value only shows an
                    // "error" toast and leaves them pending.
                    if (value.equals("success")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                        databaseAccess.open();
                        databaseAccess.updateOrderDetailsSyncStatus(details_row);
                    }else
                        Toast.makeText(getApplicationContext(),"error", Toast.LENGTH_SHORT).show();

                }else {
                    Log.d("ErrorOrderDetails","Error");
                }

            }

            @Override
            public void onFailure(Call<OrderDetails> call, Throwable t) {
                Log.d("DetailsError",t.toString());

            }
        });
    }

    public void syncSqliteToMysqlExpense(ArrayList<HashMap<String, String>> expense_row){

        // Push for expense rows. The server's message is not read, and only the value field
        // decides the outcome.
        Gson gson = new GsonBuilder().create();
        String json_array = gson.toJson(expense_row);
        Log.d("orderDetailsJson", json_array);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json_array.trim());

        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<Expense> call=apiInterface.syncExpenseToMysql(body);
        call.enqueue(new Callback<Expense>() {
            @Override
            public void onResponse(Call<Expense> call, Response<Expense> response) {
                if (response.isSuccessful() && response.body() != null){
                    String value=response.body().getValue();


                    Log.d("Value", value);
                    // A "success" value marks exactly these expense rows synced. Other values are
                    // only logged.
                    if (value.equals("success")) {
                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                        databaseAccess.open();
                        databaseAccess.updateExpenseSyncStatus(expense_row);
                    }else
                        Log.d("Data","data");

                }else {
                    Log.d("ErrorOrderDetails","Error");
                }

            }

            @Override
            public void onFailure(Call<Expense> call, Throwable t) {
                Log.d("DetailsError",t.toString());

            }
        });
    }

    public void syncSqliteToMysqlOrderTickets(ArrayList<HashMap<String, String>> ticket_row){

        // Push for ticket-order rows, using the same pattern: serialise, post, and mark as synced
        // only on "success".
        Gson gson = new GsonBuilder().create();
        String json_array = gson.toJson(ticket_row);
        Log.d("orderDetailsJson", json_array);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json_array.trim());

        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<OrderTickets> call=apiInterface.syncTicketToMysql(body);
        call.enqueue(new Callback<OrderTickets>() {
            @Override
            public void onResponse(Call<OrderTickets> call, Response<OrderTickets> response) {
                if (response.isSuccessful() && response.body() != null){
                    String value=response.body().getValue();


                    Log.d("Value", value);
                    if (value.equals("success")) {
                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                        databaseAccess.open();
                        // Receives the same list that was serialised above, so the rows marked are
                        // the rows sent.
                        databaseAccess.updateOrderTicketSyncStatus(ticket_row);
                    }else
                        Log.d("Error","Error");

                }else {
                    Log.d("ErrorOrderDetails","Error");
                }

            }

            @Override
            public void onFailure(Call<OrderTickets> call, Throwable t) {
                Log.d("DetailsError",t.toString());

            }
        });
    }

    public void syncSqliteToMysqlSuppliers(ArrayList<HashMap<String, String>> suppliers_row){

        // Push for supplier rows. On "success" the same list goes to updateSupplierSyncStatus, and
        // any other reply leaves the rows pending.
        Gson gson = new GsonBuilder().create();
        String json_array = gson.toJson(suppliers_row);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json_array.trim());

        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<Suppliers> call=apiInterface.syncSuppliersToMysql(body);
        call.enqueue(new Callback<Suppliers>() {
            @Override
            public void onResponse(Call<Suppliers> call, Response<Suppliers> response) {
                if (response.isSuccessful() && response.body() != null){
                    String value=response.body().getValue();
                    String message=response.body().getMassage();

                    if (value.equals("success")) {
                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                        databaseAccess.open();
                        databaseAccess.updateSupplierSyncStatus(suppliers_row);
                    }

                }else {
                    Log.d("Error","Error");
                }

            }

            @Override
            public void onFailure(Call<Suppliers> call, Throwable t) {
                Log.d("Error_check",t.toString());

            }
        });
    }

    public void syncSqliteToMysqlProducts(ArrayList<HashMap<String, String>> products_row){

        // Push for product rows, with the JSON logged under productJson. On "success" the same
        // rows go to updateProductSyncStatus.
        Gson gson = new GsonBuilder().create();
        String json_array = gson.toJson(products_row);

        Log.d("productJson", json_array);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json_array.trim());

        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<Products> call=apiInterface.syncProductsToMysql(body);
        call.enqueue(new Callback<Products>() {
            @Override
            public void onResponse(Call<Products> call, Response<Products> response) {
                if (response.isSuccessful() && response.body() != null){
                    String value=response.body().getValue();
                    String message=response.body().getMassage();

                    if (value.equals("success")) {
                        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
                        databaseAccess.open();
                        // The rows passed here carry no id key, only the nine fields built in
                        // syncProductDataToMysql.
                        databaseAccess.updateProductSyncStatus(products_row);
                    }

                }else {
                    Log.d("Error","Error");
                }

            }

            @Override
            public void onFailure(Call<Products> call, Throwable t) {
                Log.d("Error_check",t.toString());

            }
        });
    }

    /**
     * Downloads the resource at src and decodes it into a Bitmap. The call blocks on network I/O,
     * and Android throws NetworkOnMainThreadException if this runs on the main thread. It returns
     * null on any IOException, including a malformed URL, and BitmapFactory also returns null when
     * the bytes are not a decodable image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            // setDoInput(true) lets the response body be read through getInputStream.
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            return myBitmap;
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on both the success and the exception path, so the connection is always
            // released once it was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and returns it as Base64 text. Base64.DEFAULT
     * breaks the output into lines and ends it with a newline, so a receiver must tolerate line
     * breaks.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, giving the largest output. JPEG also drops any
        // alpha channel.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Schedules a runnable that first fires after 10000 ms and re-posts itself each time it runs.
     * It repeats until the handler's callbacks are removed, which onDestroy does.
     */
    public void setHandler(){
        // A Handler built with no arguments binds to the Looper of the calling thread. A thread
        // without a Looper makes this constructor throw.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each run builds a new dialog from the application context and shows it with the
                // text "Loading".
                ProgressDialog progressDialog = new ProgressDialog(getApplicationContext());
                progressDialog.setMessage("Loading");
                progressDialog.show();
                // this refers to the anonymous Runnable, so the same instance is queued again
                // about 10000 ms after each run. Each run is scheduled 10000 ms after the previous
                // one starts, not at fixed wall-clock times.
                handler.postDelayed(this, 10000);
            }
        }, 10000);
    }



}
