package com.just.call.entity;

import java.util.Date;

/**
 * One call: read from the phone's call log, or stored by CallHistoryDao after a net call (type then
 * holds the server's description).
 */
public class CallRecord {
    public Long id;
    public String name;
    public String number;
    public String type;
    public Date date;

    public CallRecord() {
    }

    public CallRecord(Long id, String name, String number, String type, Date date) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.type = type;
        this.date = date;
    }
}
