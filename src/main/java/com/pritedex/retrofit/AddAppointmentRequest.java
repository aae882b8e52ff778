/*
 * Public fields with no behaviour: appointment details, coordinates as floats, a repeat id and a
 * list of question strings.
 */
package com.pritedex.retrofit;

import java.util.ArrayList;

public class AddAppointmentRequest {
    public String doctor_name;
    public String hospital_name;
    public float lat;
    public float lon;
    public int repeat_id;
    public String date;
    public String time;
    public String specialization;
    public String contact_no;
    public ArrayList<String> questions;
}
