// Replacement for the Realtime Database's Transaction: the handler that DatabaseReference.runTransaction
// runs on the value at its path, while no other write can come between the read and the write.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static final class Result {
        final Object value;

        private Result(Object value) {
            this.value = value;
        }
    }

    /** Writes the value that data holds now. */
    public static Result success(MutableData data) {
        return new Result(data.getValue());
    }
}
