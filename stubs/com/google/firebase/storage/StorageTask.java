// Stand-in for Cloud Storage (com.google.firebase.storage): the task of an upload or download,
// a real Task whose listeners return the task itself.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * Copies a source stream to a file when created (the callers run on the main thread), then
 * completes with the snapshot or the IOException; listeners are called as on any Task, on the
 * main thread.
 */
public abstract class StorageTask<ResultT> extends Task<ResultT> {
    interface Source {
        InputStream open() throws IOException;
    }

    private final TaskCompletionSource<ResultT> completion = new TaskCompletionSource<>();
    private final Task<ResultT> task = completion.getTask();

    void copy(Source source, File destination, ResultT snapshot) {
        File parent = destination.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The copy runs on the calling thread and finishes before copy returns, so the task is
        // already complete when listeners are added; Cloud Storage transfers in the background.
        try (InputStream in = source.open(); OutputStream out = new FileOutputStream(destination)) {
            in.transferTo(out);
        } catch (IOException | RuntimeException e) {
            // The task fails with the raw IOException or RuntimeException here; Cloud Storage
            // fails its tasks with a StorageException.
            completion.setException(e);
            return;
        }
        completion.setResult(snapshot);
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Activity activity, OnSuccessListener<? super ResultT> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public ResultT getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> exceptionType) throws X {
        return task.getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }
}
