// Replacement for the Firebase Realtime Database's entry point: an in-memory tree of plain values
// (maps, strings, Longs, Doubles, Booleans), one per FirebaseApp, kept while the process lives.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.ClassMapper;
import com.google.firebase.firestore.Watchers;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final Map<FirebaseApp, FirebaseDatabase> INSTANCES = new IdentityHashMap<>();

    final Watchers watchers = new Watchers();
    /** The remover of each live value listener. */
    final Map<ValueEventListener, Runnable> listeners = new IdentityHashMap<>();
    private Object root;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(app, key -> new FirebaseDatabase());
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** The tree lives in memory only; accepted as the app asks for it. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    /** A copy of the value at path ("a/b/c"), or null. */
    synchronized Object read(String path) {
        return ClassMapper.toPlain(ClassMapper.at(root, path, "/"), null);
    }

    /** Puts value (any plain or model value; null deletes) at path. */
    void write(String path, Object value) {
        synchronized (this) {
            root = put(root, path.split("/"), 0, prune(ClassMapper.toPlain(value, null)));
        }
        watchers.changed();
    }

    /** node with value put at keys[i..]; empty maps vanish, as the database keeps no empty nodes. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        while (i < keys.length && keys[i].isEmpty()) {
            i++;
        }
        if (i == keys.length) {
            return value;
        }
        HashMap<String, Object> map = node instanceof HashMap ? (HashMap<String, Object>) node : new HashMap<>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** value without null fields and empty maps. */
    @SuppressWarnings("unchecked")
    private static Object prune(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = (Map<String, Object>) value;
        map.replaceAll((key, child) -> prune(child));
        map.values().removeIf(child -> child == null);
        return map.isEmpty() ? null : map;
    }
}
