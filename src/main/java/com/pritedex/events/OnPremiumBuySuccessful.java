/*
 * Carries a single flag, isBought, which is always set by the constructor.
 */
package com.pritedex.events;

public class OnPremiumBuySuccessful {

    public boolean isBought = false;
    public OnPremiumBuySuccessful(boolean isBought) {
        this.isBought = isBought;
    }
}
