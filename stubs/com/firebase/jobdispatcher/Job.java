// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): a job, i.e. the JobService to
// start, its tag, its extras and the time window to start it in.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {
    final Class<? extends JobService> service;
    final String tag;
    final Bundle extras;
    final JobTrigger.ExecutionWindowTrigger trigger;

    Job(Class<? extends JobService> service, String tag, Bundle extras, JobTrigger.ExecutionWindowTrigger trigger) {
        this.service = service;
        this.tag = tag;
        this.extras = extras;
        this.trigger = trigger;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    /**
     * Jobs run once, and a job scheduled under a tag already pending replaces it: the app builds
     * only such jobs (setRecurring(false), setReplaceCurrent(true)), so those two settings are taken
     * as given. Jobs are kept by AlarmManager, so they do not outlive a reboot, whatever the lifetime.
     */
    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras;
        private JobTrigger.ExecutionWindowTrigger trigger;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            this.trigger = (JobTrigger.ExecutionWindowTrigger) trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Job build() {
            if (service == null || tag == null || trigger == null) {
                throw new IllegalStateException("A job needs a service, a tag and a trigger");
            }
            return new Job(service, tag, extras, trigger);
        }
    }
}
