/*
 * Request body pairing a device id and its messaging token with a user id; the constructor sets
 * all three at once.
 */
package com.pritedex.retrofit;

public class FcmTokenRequest {
    public FcmTokenRequest(String device_uid, String device_fcm_token, long user_id) {
        this.device_uid = device_uid;
        this.device_fcm_token = device_fcm_token;
        this.user_id = user_id;
    }

    public String device_uid;
    public String device_fcm_token;
    public long user_id;
}
