package com.quaretro.models;

/**
 * A family member as the kit keeps it: in the family list of add_patient, in its own stored list
 * and in Firestore patients/<user_id> (hence the no-argument constructor).
 */
public class Patient {
    public long user_id;
    public String name;
    public String token;
    public int condition_id;
    public String condition_state;
    public String last_period_date;
    public String profile_pic_url;
    public Condition medical_condition;
    public boolean selected;
}
