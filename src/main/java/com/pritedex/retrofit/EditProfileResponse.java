/*
 * Outcome of a profile edit, with a reason, share token and updated user state.
 */
package com.pritedex.retrofit;

public class EditProfileResponse {
    public boolean success;
    public String reason;
    public String share_token;
    public UserState user_state;
}
