/*
 * Declares the Retrofit calls of one sync pass. The GET calls download store data, and the ack
 * calls tell the server which downloaded rows were stored. The upload calls send unsynced local
 * rows, and delete sends the queued deletions. Paths have no leading slash, so Retrofit resolves
 * them under the base URL from ApiClient. Each method only describes a request; the caller
 * receives a Call and must execute or enqueue it.
 */
package com.mirera.smartpos.networking;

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

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The shop's web API. Downloads answer a JSON list; acknowledgements, uploads and deletes answer one
 * JSON object with value and message.
 */
public interface ApiInterface {

    /**
     * is_first_time, store_id and user_id become query parameters, for example
     * ?is_first_time=yes&store_id=1&user_id=7. Retrofit leaves out any parameter whose value is
     * null.
     */
    @GET("categories")
    Call<List<Category>> getCategory(@Query("is_first_time") String isFirstTime, @Query("store_id") String storeId,
                                     @Query("user_id") String userId);

    @GET("customers")
    Call<List<Customer>> getCustomers(@Query("is_first_time") String isFirstTime, @Query("store_id") String storeId,
                                      @Query("user_id") String userId);

    @GET("suppliers")
    Call<List<Suppliers>> getSuppliers(@Query("is_first_time") String isFirstTime, @Query("store_id") String storeId,
                                       @Query("user_id") String userId);

    @GET("products")
    Call<List<Products>> getProducts(@Query("is_first_time") String isFirstTime, @Query("store_id") String storeId,
                                     @Query("user_id") String userId);

    @GET("events")
    Call<List<Events>> getEvents(@Query("is_first_time") String isFirstTime, @Query("store_id") String storeId,
                                 @Query("user_id") String userId);

    /**
     * Currencies are requested with is_first_time only, not per store or user.
     */
    @GET("currencies")
    Call<List<Currency>> getCurrency(@Query("is_first_time") String isFirstTime);

    /**
     * Ack bodies are a RequestBody the caller builds itself. Retrofit sends its bytes and content
     * type unchanged instead of converting an object with Gson.
     */
    @POST("categories/ack")
    Call<Category> updateCategorySync(@Body RequestBody body);

    @POST("currencies/ack")
    Call<Currency> updateCurrencySync(@Body RequestBody body);

    @POST("customers/ack")
    Call<Customer> updateCustomerSync(@Body RequestBody body);

    @POST("suppliers/ack")
    Call<Suppliers> updateSuppliersSync(@Body RequestBody body);

    @POST("products/ack")
    Call<Products> updateProductsSync(@Body RequestBody body);

    @POST("events/ack")
    Call<Events> updateEventsData(@Body RequestBody body);

    /**
     * Uploads read their reply into the same model class as the download, for its value and
     * message.
     */
    @POST("customers/upload")
    Call<Customer> syncCustomerToMysql(@Body RequestBody body);

    @POST("suppliers/upload")
    Call<Suppliers> syncSuppliersToMysql(@Body RequestBody body);

    @POST("products/upload")
    Call<Products> syncProductsToMysql(@Body RequestBody body);

    @POST("orders/upload")
    Call<OrderList> syncOrderListToMysql(@Body RequestBody body);

    @POST("order_details/upload")
    Call<OrderDetails> syncOrderDetailsToMysql(@Body RequestBody body);

    @POST("expenses/upload")
    Call<Expense> syncExpenseToMysql(@Body RequestBody body);

    @POST("ticket_orders/upload")
    Call<OrderTickets> syncTicketToMysql(@Body RequestBody body);

    /**
     * Form-encoded: all queued deletions go in one field named data, so the body is data= followed
     * by the URL-encoded text. The reply is read into a Customer for its value and message.
     */
    @FormUrlEncoded
    @POST("delete")
    Call<Customer> dataDelete(@Field("data") String data);
}
