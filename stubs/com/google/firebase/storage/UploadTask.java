// Stand-in for Cloud Storage (com.google.firebase.storage): an upload, finished when created.
package com.google.firebase.storage;

import java.io.File;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    public static class TaskSnapshot {
    }

    UploadTask(File stored, Source source) {
        copy(source, stored, new TaskSnapshot());
    }
}
