/*
 * Public fields only: a doctor id and an array of question strings.
 */
package com.pritedex.retrofit;

public class AddQuestionRequest {

    public int doctor_id;
    public String[] questions;
}
