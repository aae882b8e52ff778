package com.pritedex.retrofit;

/**
 * The error of a social_signup answer; reason "missing lpd" asks for the last period date.
 */
public class SocialAuthErrorResponse {
    public String reason;

    public String getReason() {
        return reason;
    }
}
