package com.quaretro.models;

import java.util.ArrayList;

/**
 * Answer of add_patient: the member the call added or changed, with its own access token, and
 * the whole family as it stands now.
 */
public class AddPatientResponse {
    public long user_id;
    public String token;
    public String name;
    public String last_period_date;
    public int week;
    public int day;
    public String username;
    public ArrayList<Patient> family;
}
