/*
 * Response holding a device id and its messaging token.
 */
package com.pritedex.retrofit;

public class FcmTokenResponse {
    public String device_uid;
    public String device_fcm_token;
}
