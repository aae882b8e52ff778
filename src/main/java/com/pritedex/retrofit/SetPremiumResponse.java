/*
 * Response body carrying a single plan string.
 */
package com.pritedex.retrofit;

public class SetPremiumResponse {
    public String plan;
}
