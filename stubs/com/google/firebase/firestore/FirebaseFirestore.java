// Replacement for Cloud Firestore's entry point: an in-memory store of documents, one per
// FirebaseApp, kept while the process lives.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static final Map<FirebaseApp, FirebaseFirestore> INSTANCES = new IdentityHashMap<>();

    final Watchers watchers = new Watchers();
    /** Document data by path, e.g. "patients/7/tracker/weight". */
    private final Map<String, HashMap<String, Object>> documents = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseFirestore getInstance(FirebaseApp app) {
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(app, key -> new FirebaseFirestore());
        }
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /** A copy of the document's data, or null when there is none. */
    @SuppressWarnings("unchecked")
    synchronized HashMap<String, Object> read(String path) {
        return (HashMap<String, Object>) ClassMapper.toPlain(documents.get(path), null);
    }

    /** Copies of the data of the collection's documents, by document id. */
    synchronized Map<String, HashMap<String, Object>> readCollection(String path) {
        Map<String, HashMap<String, Object>> found = new LinkedHashMap<>();
        for (String documentPath : documents.keySet()) {
            int slash = documentPath.lastIndexOf('/');
            if (documentPath.substring(0, slash).equals(path)) {
                found.put(documentPath.substring(slash + 1), read(documentPath));
            }
        }
        return found;
    }

    /** Writes data (a map or a model object); merge keeps the fields that data lacks. */
    Task<Void> write(String path, Object data, boolean merge) {
        HashMap<String, Object> fields = fields(data);
        synchronized (this) {
            HashMap<String, Object> document = documents.get(path);
            applyFieldValues(fields, merge ? document : null);
            if (merge && document != null) {
                merge(document, fields);
            } else {
                documents.put(path, fields);
            }
        }
        watchers.changed();
        return Watchers.done(null);
    }

    /** Replaces the given top-level fields of an existing document. */
    Task<Void> update(String path, Map<String, Object> data) {
        synchronized (this) {
            HashMap<String, Object> document = documents.get(path);
            if (document == null) {
                return Watchers.failed(new FirebaseFirestoreException("No document to update: " + path));
            }
            HashMap<String, Object> fields = fields(data);
            applyFieldValues(fields, document);
            document.putAll(fields);
        }
        watchers.changed();
        return Watchers.done(null);
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> fields(Object data) {
        return (HashMap<String, Object>) ClassMapper.toPlain(data, new Date());
    }

    /** Turns each FieldValue among fields into the value that it makes of document's field. */
    private static void applyFieldValues(Map<String, Object> fields, Map<String, Object> document) {
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (field.getValue() instanceof FieldValue) {
                field.setValue(((FieldValue) field.getValue()).applyTo(document == null ? null : document.get(field.getKey())));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> field : from.entrySet()) {
            Object old = into.get(field.getKey());
            if (old instanceof Map && field.getValue() instanceof Map) {
                merge((Map<String, Object>) old, (Map<String, Object>) field.getValue());
            } else {
                into.put(field.getKey(), field.getValue());
            }
        }
    }
}
