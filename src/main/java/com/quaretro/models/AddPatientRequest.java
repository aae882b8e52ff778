package com.quaretro.models;

/**
 * Body of the add_patient call: a family member with a condition and its reference date (the last
 * period date, or the date of birth for condition 2). A user_id of 0 (left unset) asks for a new
 * member; a positive one gives that member the condition.
 */
public class AddPatientRequest {
    public long user_id;
    public String name;
    public int condition_id;
    public String last_period_date;
    public int cycle_length;
    public String locale;
    public String device_fcm_token;
    public String device_os;
    public String device_uid;
}
