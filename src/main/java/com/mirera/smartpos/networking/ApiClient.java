/*
 * Builds one Retrofit with a Gson converter and reuses it until the configured base URL changes.
 */
package com.mirera.smartpos.networking;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit that every call to the shop's web API goes through. The server's address is the JVM
 * system property smartpos.api.url, read on every call, so a run or a test can point it at another server.
 */
public class ApiClient {
    private static final String BASE_URL = "http://localhost:8080/";
    private static Retrofit retrofit;

    public static Retrofit getApiClient() {
        String baseUrl = System.getProperty("smartpos.api.url", BASE_URL);
        // The check compares against the URL in the form Retrofit normalised it to. A setting
        // written in that same form, with the trailing slash Retrofit requires, keeps the cached
        // instance, while a different server address builds a new one.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
