/*
 * Carries one downloaded event, filled by Gson from JSON keys that match the field names. Every
 * value stays a string, including ids and times, so start_time and end_time come back exactly as
 * the server wrote them. value and message are set only when the object is a reply to an
 * acknowledgement rather than a list item.
 */
package com.mirera.smartpos.model;

/**
 * An event as the server sends it, and the server's answer (value, message) to an events call.
 */
public class Events {
    /**
     * Every field stays null until Gson sets it. There are no constructors or setters, so an
     * instance made with new returns null from every getter.
     */
    private String id, title, event_type, user_id, currency_id, description, location_type, venue_name, formatted_address,
            status, organizer_name, start_time, end_time, value, message;

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEventType() {
        return event_type;
    }

    public String getUserID() {
        return user_id;
    }

    public String getCurrencyID() {
        return currency_id;
    }

    public String getDescription() {
        return description;
    }

    public String getLocationType() {
        return location_type;
    }

    public String getVenueName() {
        return venue_name;
    }

    public String getFormattedAddress() {
        return formatted_address;
    }

    public String getStatus() {
        return status;
    }

    public String getOrganizer_name() {
        return organizer_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getValue() {
        return value;
    }

    public String getMassage() {
        return message;
    }
}
