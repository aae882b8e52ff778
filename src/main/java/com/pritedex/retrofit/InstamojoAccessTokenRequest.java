/*
 * Request body for a payment access token, with environment, amount, gateway and purpose.
 */
package com.pritedex.retrofit;

public class InstamojoAccessTokenRequest {
    public String env;
    public String amount;
    public String gateway;
    public String purpose;
}
