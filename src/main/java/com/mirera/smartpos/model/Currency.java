/*
 * Gson fills this from the JSON keys id, name and code for a list item, or value and message for
 * an acknowledgement; any key the JSON lacks leaves its field null.
 */
package com.mirera.smartpos.model;

/**
 * A currency as the server sends it, and the server's answer (value, message) to a currency call.
 */
public class Currency {
    private String id, name, code, value, message;

    public String get_currency_id() {
        return id;
    }

    public String get_currency_name() {
        return name;
    }

    public String get_currency_code() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public String getMassage() {
        return message;
    }
}
