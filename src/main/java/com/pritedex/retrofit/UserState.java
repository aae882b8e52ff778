/*
 * Plain holder of a user's profile, week and day, due date, secondary contact and notification
 * setting as public fields, with no behaviour of its own.
 */
package com.pritedex.retrofit;

public class UserState
{
    public String username;
    public String name;
    public String contact_no;
    public String email;
    public String last_period_date;
    public int week;
    public int day;
    public String due_date;
    public String baby_nickname;
    public String secondary_contact_name;
    public String secondary_contact_no;
    public String secondary_contact_email;
    public boolean weekly_unlock_notif;
    public long user_id;
    public String locale;
}
