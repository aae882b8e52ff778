/*
 * Request body carrying a username and a password string.
 */
package com.pritedex.retrofit;

public class ForgotPasswordRequest {
    public String username;
    public String password;
}
