/*
 * Response body carrying a success flag, a list of doctors and a reason string.
 */
package com.pritedex.model;

import java.util.ArrayList;

public class GetCurrentDoctorResponse {
    public boolean success;
    public ArrayList<com.pritedex.retrofit.Doctor> doctors;
    public String reason;
}
