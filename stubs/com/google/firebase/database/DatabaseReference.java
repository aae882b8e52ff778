// Replacement for the Realtime Database's DatabaseReference: a path in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.ClassMapper;
import com.google.firebase.firestore.Watchers;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCount;

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path.replaceAll("/+", "/").replaceAll("^/|/$", ""), null, null, 0);
    }

    /** path may hold several keys joined by "/". */
    public DatabaseReference child(String path) {
        return new DatabaseReference(database, this.path + "/" + path);
    }

    /** A child with a new unique key; keys made later sort after it as strings. */
    public DatabaseReference push() {
        return child(pushKey());
    }

    /** The last key of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores value (a map, model object, string, number or boolean); null deletes. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Watchers.done(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        database.write(path, value);
        Watchers.post(() -> listener.onComplete(null, this));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Runs handler on the value here and writes what it returns, with no write between. */
    public void runTransaction(Transaction.Handler handler) {
        Object value;
        synchronized (database) {
            value = handler.doTransaction(new MutableData(database.read(path))).value;
            database.write(path, value);
        }
        DataSnapshot snapshot = new DataSnapshot(this, ClassMapper.toPlain(value, null));
        Watchers.post(() -> handler.onComplete(null, true, snapshot));
    }

    /** 8 characters of the time in milliseconds, then 12 of a counter, both in an ASCII-ordered base 64. */
    private static synchronized String pushKey() {
        long time = lastPushTime = Math.max(lastPushTime, System.currentTimeMillis());
        long count = pushCount++;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, time >>>= 6) {
            key[i] = PUSH_CHARS.charAt((int) (time & 63));
        }
        for (int i = 19; i >= 8; i--, count >>>= 6) {
            key[i] = PUSH_CHARS.charAt((int) (count & 63));
        }
        return new String(key);
    }
}
