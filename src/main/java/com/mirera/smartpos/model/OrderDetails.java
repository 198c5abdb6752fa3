/*
 * Gson sets value and message from the reply to an order line upload; missing keys leave them
 * null.
 */
package com.mirera.smartpos.model;

/**
 * The server's answer (value, message) to an order line upload.
 */
public class OrderDetails {
    private String value, message;

    public String getValue() {
        return value;
    }

    public String getMassage() {
        return message;
    }
}
