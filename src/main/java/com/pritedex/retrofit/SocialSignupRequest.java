/*
 * Request body for a social-account signup. It holds a name, username, picture URL, identity
 * tokens, a last period date and device details in private fields. Values come in either through
 * the all-arguments constructor, or through the no-argument constructor followed by setters, and
 * they are read back through getters. Any field that is never assigned stays null.
 */
package com.pritedex.retrofit;

public class SocialSignupRequest {
    /**
     * Field declarations are spread through the class. All eleven fields are private, and each has
     * exactly one getter and one setter.
     */
    private String name;
    private String username;
    private String profile_pic_url;

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    private String fb_id_token;
    private String google_id_token;
    private String last_period_date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFb_id_token() {
        return fb_id_token;
    }

    public void setFb_id_token(String fb_id_token) {
        this.fb_id_token = fb_id_token;
    }

    public String getGoogle_id_token() {
        return google_id_token;
    }

    public void setGoogle_id_token(String google_id_token) {
        this.google_id_token = google_id_token;
    }

    public String getLast_period_date() {
        return last_period_date;
    }

    public void setLast_period_date(String last_period_date) {
        this.last_period_date = last_period_date;
    }

    public String getDevice_os() {
        return device_os;
    }

    public void setDevice_os(String device_os) {
        this.device_os = device_os;
    }

    public String getDevice_fcm_token() {
        return device_fcm_token;
    }

    public void setDevice_fcm_token(String device_fcm_token) {
        this.device_fcm_token = device_fcm_token;
    }

    public String getDevice_uid() {
        return device_uid;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getSignup_source() {
        return signup_source;
    }

    public void setSignup_source(String signup_source) {
        this.signup_source = signup_source;
    }

    private String device_os;
    private String device_fcm_token;
    private String device_uid;
    private String locale;
    private String signup_source;

    /**
     * Leaves every field null until a setter assigns it; Gson also uses a no-argument constructor
     * when one exists.
     */
    public SocialSignupRequest() {
    }

    /**
     * The parameters come in a different order from the field declarations, with profile_pic_url
     * last, after signup_source. Every parameter is a String, so the compiler cannot catch two
     * arguments that a caller swaps by position.
     */
    public SocialSignupRequest(String name, String username, String fb_id_token, String google_id_token, String last_period_date, String device_os, String device_fcm_token, String device_uid, String locale, String signup_source, String profile_pic_url) {
        this.name = name;
        this.username = username;
        this.fb_id_token = fb_id_token;
        this.google_id_token = google_id_token;
        this.last_period_date = last_period_date;
        this.device_os = device_os;
        this.device_fcm_token = device_fcm_token;
        this.device_uid = device_uid;
        this.locale = locale;
        this.signup_source = signup_source;
        this.profile_pic_url = profile_pic_url;
    }
}
