// Stand-in for Cloud Storage (com.google.firebase.storage): a reference to one stored file under
// the app's files dir (see FirebaseStorage).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/** A path in the storage; empty path segments (double or edge slashes) are dropped. */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    private File file() {
        return new File(storage.root, path);
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(file(), () -> new ByteArrayInputStream(bytes));
    }

    /** Reads the content at uri through the app's ContentResolver (content:// and file:// alike). */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(file(),
                () -> storage.app.getApplicationContext().getContentResolver().openInputStream(uri));
    }

    /** Copies the stored bytes into destination; fails if nothing is stored here. */
    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(destination, () -> new FileInputStream(file()));
    }

    /** The stored file's file:// URI; fails if nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("No object at " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
