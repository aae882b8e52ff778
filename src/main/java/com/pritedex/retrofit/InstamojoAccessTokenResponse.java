/*
 * Access token and transaction id returned for a payment.
 */
package com.pritedex.retrofit;

public class InstamojoAccessTokenResponse {
    public String access_token;
    public String transaction_id;
}
