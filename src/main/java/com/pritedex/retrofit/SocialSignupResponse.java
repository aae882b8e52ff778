package com.pritedex.retrofit;

/**
 * The social_signup answer: the user's data, or an error.
 */
public class SocialSignupResponse {
    public SocialAuthErrorResponse error;
    public UserData data;

    public SocialAuthErrorResponse getError() {
        return error;
    }

    public UserData getData() {
        return data;
    }
}
