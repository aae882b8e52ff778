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
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Watchers {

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
     * Gives receiver, on the main thread, the state that reader reads (reader takes the store's
     * lock itself) soon, then again after each change that alters it, until the returned remover
     * runs.
     */
    public <S> Runnable watch(Supplier<S> reader, Consumer<S> receiver) {
        Watch<S> watch = new Watch<>(reader, receiver);
        synchronized (watches) {
            watches.add(watch);
        }
        post(watch::check);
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
        private final Supplier<S> reader;
        private final Consumer<S> receiver;
        private volatile boolean removed;
        private boolean called;
        private S last;

        Watch(Supplier<S> reader, Consumer<S> receiver) {
            this.reader = reader;
            this.receiver = receiver;
        }

        void check() {
            if (removed) {
                return;
            }
            S state = reader.get();
            if (called && Objects.equals(state, last)) {
                return;
            }
            called = true;
            last = state;
            receiver.accept(state);
        }

        void remove() {
            removed = true;
            synchronized (watches) {
                watches.remove(this);
            }
        }
    }
}
