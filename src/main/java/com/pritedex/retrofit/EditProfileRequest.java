/*
 * Request body carrying the editable profile fields, including pregnancy dates, the father's
 * contact details, locale and whether weekly unlock notifications are on.
 */
package com.pritedex.retrofit;

public class EditProfileRequest {
    public String email;
    public String phone;
    public String name;
    public String gender;
    public String baby_nickname;
    public String last_period_date;
    public String due_date;
    public String profile_pic_url;
    public boolean weekly_unlock_notif;
    public String dad_name;
    public String dad_email;
    public String dad_phone;
    public String locale;
}
