/*
 * Holds one downloaded product, filled by Gson from JSON keys that match the field names,
 * including photo, which is kept as the string the server sent. Because price and stock are
 * strings, a value such as 60 or 10.5 reaches the caller unparsed and unrounded. value and message
 * hold the server's reply when the object answers an acknowledgement or an upload.
 */
package com.mirera.smartpos.model;

/**
 * A product as the server sends it, and the server's answer (value, message) to a product call. Price and
 * stock stay strings.
 */
public class Products {
    private String id, store_id, product_category_id, currency_id, product_code, title, description, price, stock, photo,
            value, message;

    public String get_id() {
        return id;
    }

    public String get_store_id() {
        return store_id;
    }

    public String get_product_category_id() {
        return product_category_id;
    }

    public String get_currency_id() {
        return currency_id;
    }

    public String get_product_code() {
        return product_code;
    }

    public String get_title() {
        return title;
    }

    public String get_description() {
        return description;
    }

    public String get_price() {
        return price;
    }

    public String get_stock() {
        return stock;
    }

    public String get_photo() {
        return photo;
    }

    public String getValue() {
        return value;
    }

    public String getMassage() {
        return message;
    }
}
