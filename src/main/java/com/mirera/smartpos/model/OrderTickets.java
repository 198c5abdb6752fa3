/*
 * Gson sets value from the ticket order upload reply; if the key is missing, it stays null.
 */
package com.mirera.smartpos.model;

/**
 * The server's answer to a ticket order upload.
 */
public class OrderTickets {
    private String value;

    public String getValue() {
        return value;
    }
}
