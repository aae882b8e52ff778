/*
 * Login credentials sent together with the device's token, id, operating system and locale.
 */
package com.pritedex.retrofit;

public class LoginRequest {
    public String username;
    public String password;
    public String device_fcm_token;
    public String device_uid;
    public String device_os;
    public String locale;
}
