// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): builds jobs and hands them to
// the driver.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = (GooglePlayDriver) driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        driver.schedule(job);
    }
}
