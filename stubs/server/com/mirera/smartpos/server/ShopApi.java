/*
 * Replacement for the shop's web API, which cannot be had here. It answers every call of ApiInterface at the
 * paths ApiInterface names, as the Dispatcher of okhttp's MockWebServer, which does the HTTP. Its tables are
 * kept in memory, loaded at start from a seed JSON file (stubs/server/seed.json), and each row remembers
 * whether the app has acknowledged it. It prints one line for each request it handles.
 */
package com.mirera.smartpos.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ShopApi extends Dispatcher {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Set<JsonObject> acknowledged = Collections.newSetFromMap(new IdentityHashMap<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile long lastRequestAt;

    /** Loads the tables from a JSON object whose keys are table names and whose values are lists of rows. */
    public ShopApi(Reader seed) {
        JsonObject json = new Gson().fromJson(seed, JsonObject.class);
        for (String table : json.keySet()) {
            for (JsonElement row : json.getAsJsonArray(table)) {
                rows(table).add(row.getAsJsonObject());
            }
        }
    }

    /** The rows of a table as the server holds them now. */
    public synchronized List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, name -> new ArrayList<>());
    }

    /** One line for each request handled so far: method, path and query, body. */
    public List<String> requests() {
        return requests;
    }

    public long lastRequestAt() {
        return lastRequestAt;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        String line = request.getMethod() + " " + request.getPath() + (body.isEmpty() ? "" : " " + body);
        System.out.println("server: " + line);
        requests.add(line);
        lastRequestAt = System.currentTimeMillis();

        HttpUrl url = request.getRequestUrl();
        String[] path = url.encodedPath().substring(1).split("/");
        String table = tableOf(path[0]);
        if (path.length == 1 && request.getMethod().equals("GET")) {
            return download(table, url.queryParameter("is_first_time"), url.queryParameter("store_id"));
        } else if (path.length == 1 && path[0].equals("delete") && body.startsWith("data=")) {
            return delete(URLDecoder.decode(body.substring(5), StandardCharsets.UTF_8));
        } else if (path.length == 2 && path[1].equals("ack")) {
            return acknowledge(table, body);
        } else if (path.length == 2 && path[1].equals("upload")) {
            return upload(table, body);
        }
        return new MockResponse().setResponseCode(404);
    }

    /** The asked store's rows (currencies: all), with "no" only those not acknowledged yet. */
    private MockResponse download(String table, String isFirstTime, String storeId) {
        JsonArray answer = new JsonArray();
        for (JsonObject row : rows(table)) {
            boolean ofStore = table.equals("currencies") || String.valueOf(storeId).equals(text(row, "store_id"));
            if (ofStore && ("yes".equals(isFirstTime) || !acknowledged.contains(row))) {
                answer.add(row);
            }
        }
        return json(answer.toString());
    }

    /** Marks the rows whose ids the list carries as acknowledged. */
    private MockResponse acknowledge(String table, String body) {
        List<JsonObject> list = parseRows(body);
        if (list == null) {
            return answer("error", "the body is not a JSON list of rows");
        }
        String key = idKey(table);
        int count = 0;
        for (JsonObject item : list) {
            for (JsonObject row : rows(table)) {
                if (text(item, key) != null && text(item, key).equals(text(row, key)) && acknowledged.add(row)) {
                    count++;
                }
            }
        }
        return answer("success", count + " " + table + " acknowledged");
    }

    /** Stores the rows received, as already acknowledged. */
    private MockResponse upload(String table, String body) {
        List<JsonObject> list = parseRows(body);
        if (list == null) {
            return answer("error", "the body is not a JSON list of rows");
        }
        rows(table).addAll(list);
        acknowledged.addAll(list);
        return answer("success", list.size() + " " + table + " stored");
    }

    /** Removes from each named table the row whose id equals unique_value. */
    private MockResponse delete(String data) {
        List<JsonObject> list = parseRows(data);
        if (list == null) {
            return answer("error", "data is not a JSON list of rows");
        }
        int count = 0;
        for (JsonObject item : list) {
            String table = text(item, "table_name");
            String value = text(item, "unique_value");
            if (table != null && value != null) {
                List<JsonObject> rows = rows(table);
                int before = rows.size();
                rows.removeIf(row -> value.equals(text(row, idKey(table))));
                count += before - rows.size();
            }
        }
        return answer("1", count + " rows deleted");
    }

    /** The table a path names: the paths for orders and expenses differ from the app's table names. */
    private static String tableOf(String name) {
        switch (name) {
            case "orders":
                return "order_list";
            case "expenses":
                return "expense";
            default:
                return name;
        }
    }

    private static String idKey(String table) {
        switch (table) {
            case "customers":
                return "customer_id";
            case "suppliers":
                return "suppliers_id";
            default:
                return "id";
        }
    }

    private static List<JsonObject> parseRows(String body) {
        try {
            JsonElement json = new Gson().fromJson(body, JsonElement.class);
            if (json == null || !json.isJsonArray()) {
                return null;
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : json.getAsJsonArray()) {
                if (!row.isJsonObject()) {
                    return null;
                }
                rows.add(row.getAsJsonObject());
            }
            return rows;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static MockResponse answer(String value, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("value", value);
        answer.addProperty("message", message);
        return json(answer.toString());
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
