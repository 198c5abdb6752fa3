/*
 * Gson sets value from the upload reply; if the key is missing, it stays null.
 */
package com.mirera.smartpos.model;

/**
 * The server's answer to an expense upload.
 */
public class Expense {
    private String value;

    public String getValue() {
        return value;
    }
}
