/*
 * Plain holder whose every field is public; each getter returns its field as stored, with no check
 * or conversion.
 */
package com.pritedex.retrofit;

/**
 * The user of a social_signup answer, with the fields of a login answer.
 */
public class UserData {
    public String token;
    public String name;
    public int week;
    public int day;
    public String contact_no;
    public String share_token;
    public String email;
    /**
     * The dates are kept as the strings received; nothing here parses them or checks their format.
     */
    public String last_period_date;
    /**
     * user_id and doctor_id are long, while week, day and doctor_accept_status are int.
     */
    public long user_id;
    public String baby_nickname;
    public String gender;
    public String secondary_contact_no;
    public String locale;
    public String due_date;
    public String secondary_contact_name;
    public String secondary_contact_email;
    public boolean weekly_unlock_notif;
    public String profile_pic_url;
    public String jwt_token;
    /**
     * doctor_id, doctor_name and doctor_accept_status have no getters, so callers read them as
     * fields.
     */
    public long doctor_id;
    public String doctor_name;
    public int doctor_accept_status;

    /**
     * A field never set stays at Java's default, so a getter can return null, 0 or false.
     */
    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public int getWeek() {
        return week;
    }

    public int getDay() {
        return day;
    }

    public String getContact_no() {
        return contact_no;
    }

    public String getShare_token() {
        return share_token;
    }

    public String getEmail() {
        return email;
    }

    public String getLast_period_date() {
        return last_period_date;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getBaby_nickname() {
        return baby_nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getSecondary_contact_no() {
        return secondary_contact_no;
    }

    public String getLocale() {
        return locale;
    }

    public String getDue_date() {
        return due_date;
    }

    public String getSecondary_contact_name() {
        return secondary_contact_name;
    }

    public String getSecondary_contact_email() {
        return secondary_contact_email;
    }

    public boolean isWeekly_unlock_notif() {
        return weekly_unlock_notif;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public String getJwt_token() {
        return jwt_token;
    }
}
