// Stand-in for Cloud Storage (com.google.firebase.storage), which can't be had here: a small working
// replacement that keeps the files on this machine, under firebase-storage/ in the app's own files dir.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * The storage of the default FirebaseApp. An object at path a/b/c is the file a/b/c under the
 * root dir; its download URL is that file's file:// URI, which image loaders read as it is.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    final FirebaseApp app;
    final File root;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
        this.root = new File(app.getApplicationContext().getFilesDir(), "firebase-storage");
    }

    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(this, "").child(path);
    }

    /**
     * Takes a download URL given out by getDownloadUrl (file:// under the root) or a gs://bucket/path
     * URL; anything else is not a URL of this storage.
     */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if ("gs".equals(uri.getScheme()) && path != null) {
            return getReference(path);
        }
        String rootPath = root.getAbsolutePath() + "/";
        if ("file".equals(uri.getScheme()) && path != null && path.startsWith(rootPath)) {
            return getReference(path.substring(rootPath.length()));
        }
        throw new IllegalArgumentException("Not a URL of this storage: " + url);
    }
}
