/*
 * Payment record for a doctor consultation; the five-argument constructor leaves payment_id,
 * currency and amount null.
 */
package com.pritedex.model;

public class DoctorConsulationPayment {
    public String transactionId;
    public long userId;
    public String name;
    public String email;
    public int status;
    public String payment_id;
    public String currency;
    /**
     * The amount is held as text, not as a number.
     */
    public String amount;

    public DoctorConsulationPayment() {

    }

    public DoctorConsulationPayment(String transactionId, long userId, String name, String email, int status) {
        this.transactionId = transactionId;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.status = status;
    }
}
