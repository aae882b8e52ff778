package com.quaretro.analytics;

/**
 * Mixpanel super properties set by the kit; null ones are left out.
 */
public class FirstLaunchSuperProp {
    public String branch_name;
}
