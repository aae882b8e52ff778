/*
 * Response body with an error flag, a single doctor and a reason string.
 */
package com.pritedex.model;

public class GetDoctorResponse {
    public boolean error;
    public com.pritedex.retrofit.Doctor doctor;
    public String reason;
}
