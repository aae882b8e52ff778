/*
 * Request body naming, by numeric id, the one doctor asked for.
 */
package com.pritedex.model;

public class GetDoctorRequest {
    public long doctor_id;
}
