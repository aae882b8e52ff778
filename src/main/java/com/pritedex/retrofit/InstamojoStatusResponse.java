/*
 * Status of a payment request, with its amount, payer contacts, callback URLs and the payments
 * made against it.
 */
package com.pritedex.retrofit;

public class InstamojoStatusResponse {
    public String id;
    public String resource_uri;
    public String status;
    public Payment[] payments;
    public String amount;
    public String name;
    public String email;
    public String phone;
    public String redirect_url;
    public String webhook_url;
    public String transaction_id;
    public String currency;
    public String description;
    public String created_at;

    /**
     * Each payment entry carries only an id and its status.
     */
    public class Payment {
        public String id;
        public String status;
    }
}
