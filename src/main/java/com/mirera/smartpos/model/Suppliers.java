/*
 * Holds one downloaded supplier or the server's reply, filled by Gson from JSON keys named exactly
 * as the fields. suppliers_id arrives as a string, and any key the JSON leaves out, such as
 * suppliers_email, leaves its getter returning null.
 */
package com.mirera.smartpos.model;

/**
 * A supplier as the server sends it, and the server's answer (value, message) to a supplier call.
 */
public class Suppliers {
    private String suppliers_id, suppliers_name, suppliers_contact_person, suppliers_cell, suppliers_email, suppliers_address, value, message;

    public String get_suppliers_id() {
        return suppliers_id;
    }

    public String get_suppliers_name() {
        return suppliers_name;
    }

    public String get_suppliers_contact_person() {
        return suppliers_contact_person;
    }

    public String get_suppliers_cell() {
        return suppliers_cell;
    }

    public String get_suppliers_email() {
        return suppliers_email;
    }

    public String get_suppliers_address() {
        return suppliers_address;
    }

    public String getValue() {
        return value;
    }

    public String getMassage() {
        return message;
    }
}
