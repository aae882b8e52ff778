/*
 * Request body carrying a purchase's product id, state, time and token.
 */
package com.pritedex.retrofit;

public class SetPremiumRequest {
    public String productId;
    public int purchaseState;
    public long purchaseTime;
    public String purchaseToken;
}
