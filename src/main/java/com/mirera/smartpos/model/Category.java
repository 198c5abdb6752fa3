/*
 * Gson fills the private fields straight from JSON keys of the same names (id, name, store_id,
 * value, message), so the server's keys must match these field names, and a missing key leaves its
 * getter returning null.
 */
package com.mirera.smartpos.model;

/**
 * A category as the server sends it, and the server's answer (value, message) to a category call.
 */
public class Category {
    private String id, name, store_id, value, message;

    public String get_id() {
        return id;
    }

    public String get_name() {
        return name;
    }

    public String get_store_id() {
        return store_id;
    }

    public String getValue() {
        return value;
    }

    public String getMassage() {
        return message;
    }
}
