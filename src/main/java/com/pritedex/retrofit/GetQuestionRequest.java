/*
 * Request body naming the doctor whose questions are requested.
 */
package com.pritedex.retrofit;

public class GetQuestionRequest {
    public int doctor_id;
}
