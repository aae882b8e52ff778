/*
 * Request body sending a hospital patient id, mother alias and refer code.
 */
package com.pritedex.retrofit;

public class DoctorConnectRequest {
    public String hospital_patient_id;
    public String mother_alias;
    public String refer_code;
}
