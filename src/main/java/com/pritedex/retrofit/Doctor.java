/*
 * Describes a doctor and their hospital as decoded from JSON.
 */
package com.pritedex.retrofit;

import com.google.gson.annotations.SerializedName;

public class Doctor {
    public Boolean success;
    public String profile_pic_url;
    /**
     * Gson fills doctor_id from the JSON key "id" rather than a key named doctor_id.
     */
    @SerializedName("id")
    public long doctor_id;
    public String name;
    public String contact_no;
    public int role_id;
    public Hospital hospital;
    public String patient_chat_id;
    public String specialization;
    public String refer_code;
    public int doctor_accept_status;
}
