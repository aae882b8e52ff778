/*
 * Holds a country code and a user int, both set only by the constructor and read back through
 * getters.
 */
package com.pritedex.events;

public class OnClickCountryEvent {
    private String country_code;
    private int user ;


    public OnClickCountryEvent(String country_code, int user ){
        this.country_code = country_code;
        this.user = user;
    }

    public String getCountry_code() {
        return country_code;
    }

    public int getUser() {
        return user;
    }
}
