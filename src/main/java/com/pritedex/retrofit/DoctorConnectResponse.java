/*
 * Result of a doctor connect call; the boxed Boolean flags stay null when the JSON leaves them
 * out.
 */
package com.pritedex.retrofit;

public class DoctorConnectResponse {
    public Boolean success;
    public Boolean error;
    public String reason;
    public long doctor_id;
    public String name;
    public String contact_no;
    public Hospital hospital;
}
