/*
 * Request body with signup credentials, a last period date and device details as public fields.
 */
package com.pritedex.retrofit;

public class SignupRequest {
    public String username;
    public String name;
    public String password;
    public String last_period_date;
    public String device_fcm_token;
    public String device_uid;
    public String device_os;
    public String locale;
}
