/*
 * Request body for changing the appointment with the given id, including date, time, doctor
 * details and hospital coordinates as float lat and lon.
 */
package com.pritedex.retrofit;

public class EditAppointmentRequest {
    public int id;
    public String date;
    public String time;
    public String doctor_contact_no;
    public String hospital_name;
    public float lat;
    public float lon;
    public String doctor_name;
    public int doctor_id;
    public String doctor_specialization;
    public int repeat_id;
}
