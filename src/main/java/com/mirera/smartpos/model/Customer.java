/*
 * Gson fills the fields from JSON keys named exactly like them. A downloaded customer therefore
 * needs customer_id, customer_name, customer_cell, customer_email and customer_address, and an
 * acknowledgement needs value and message. Any key that is missing leaves its getter returning
 * null.
 */
package com.mirera.smartpos.model;

/**
 * A customer as the server sends it, and the server's answer (value, message) to a customer call.
 */
public class Customer {
    private String customer_id, customer_name, customer_cell, customer_email, customer_address, value, message;

    public String getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_cell() {
        return customer_cell;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public String getValue() {
        return value;
    }

    public String getMassage() {
        return message;
    }
}
