package com.pritedex;

import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Before each test sets up its app: the app's own threads from the test before (Home's and the
 * article screen's database reads) are let finish, and what they posted to that test's screens
 * is dropped, as Robolectric drops that test's other messages.
 */
public class PreviousTestThreads implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (!frame.getClassName().startsWith("com.pritedex.") || thread.getKey() == Thread.currentThread()) continue;
                try {
                    thread.getKey().join(5_000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                break;
            }
        }
        ShadowPausedLooper.resetLoopers();
    }
}
