package com.just.call.entity;

import java.util.Date;

/**
 * The local phone number the user signed in with, stored by LocalPhoneDao; data holds the voice
 * code it was verified with.
 */
public class LocalNumber {
    public Long id;
    public String phoneNumber;
    public Date date;
    public String data;
}
