// Replacement helper (no class of the real SDK), shared by the in-memory Firestore and Realtime
// Database replacements and the FirebaseUI adapters: results, tasks and listener calls are
// delivered on the main thread, as the real SDKs deliver them.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class Watchers {

    /** Reads the watched state; it must take the store's lock itself. */
    public interface Reader<S> {
        S read();
    }

    /** Gets the state on the main thread. */
    public interface Receiver<S> {
        void receive(S state);
    }

    private final List<Watch<?>> watches = new ArrayList<>();

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A task that succeeds with result on the main thread. */
    public static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> source.setResult(result));
        return source.getTask();
    }

    /** A task that fails with error on the main thread. */
    public static <T> Task<T> failed(Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> source.setException(error));
        return source.getTask();
    }

    /**
     * Gives receiver the state soon, then again after each change that alters it (only once when
     * once is set), until the returned remover runs.
     */
    public <S> Runnable watch(Reader<S> reader, Receiver<S> receiver, boolean once) {
        Watch<S> watch = new Watch<>(reader, receiver, once);
        synchronized (watches) {
            watches.add(watch);
        }
        changed();
        return watch::remove;
    }

    /** Tells the watches that the store changed. */
    public void changed() {
        post(() -> {
            List<Watch<?>> all;
            synchronized (watches) {
                all = new ArrayList<>(watches);
            }
            for (Watch<?> watch : all) {
                watch.check();
            }
        });
    }

    private final class Watch<S> {
        private final Reader<S> reader;
        private final Receiver<S> receiver;
        private final boolean once;
        private volatile boolean removed;
        private boolean called;
        private S last;

        Watch(Reader<S> reader, Receiver<S> receiver, boolean once) {
            this.reader = reader;
            this.receiver = receiver;
            this.once = once;
        }

        void check() {
            if (removed) {
                return;
            }
            S state = reader.read();
            if (called && Objects.equals(state, last)) {
                return;
            }
            called = true;
            last = state;
            if (once) {
                remove();
            }
            receiver.receive(state);
        }

        void remove() {
            removed = true;
            synchronized (watches) {
                watches.remove(this);
            }
        }
    }
}
