// Stand-in for Cloud Storage (com.google.firebase.storage): a download into a local file,
// finished when created.
package com.google.firebase.storage;

import java.io.File;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    public static class TaskSnapshot {
    }

    FileDownloadTask(File destination, Source stored) {
        copy(stored, destination, new TaskSnapshot());
    }
}
