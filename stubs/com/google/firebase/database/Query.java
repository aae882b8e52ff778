// Replacement for the Realtime Database's Query over the in-memory tree: children ordered by key
// or by a child's value, an equalTo filter and limitToLast; listeners are called on the main thread
// until removed.
package com.google.firebase.database;

import com.google.firebase.firestore.ClassMapper;
import com.google.firebase.firestore.Watchers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Query {

    final FirebaseDatabase database;
    final String path;
    /** The child whose value orders the children, or null to order them by key. */
    private final String orderBy;
    private final Double equalTo;
    private final int limitToLast;

    Query(FirebaseDatabase database, String path, String orderBy, Double equalTo, int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
        this.limitToLast = limitToLast;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        DatabaseReference ref = new DatabaseReference(database, path);
        Runnable remover = database.watchers.watch(this::read, value -> listener.onDataChange(new DataSnapshot(ref, value)));
        synchronized (database.listeners) {
            database.listeners.put(listener, remover);
        }
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DatabaseReference ref = new DatabaseReference(database, path);
        Watchers.post(() -> listener.onDataChange(new DataSnapshot(ref, read())));
    }

    /** Stops the calls to a listener added with addValueEventListener. */
    public void removeEventListener(ValueEventListener listener) {
        Runnable remover;
        synchronized (database.listeners) {
            remover = database.listeners.remove(listener);
        }
        if (remover != null) {
            remover.run();
        }
    }

    /** Everything is in memory already. */
    public void keepSynced(boolean keepSynced) {
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path, equalTo, limitToLast);
    }

    public Query orderByKey() {
        return new Query(database, path, null, equalTo, limitToLast);
    }

    public Query equalTo(double value) {
        return new Query(database, path, orderBy, value, limitToLast);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, orderBy, equalTo, limit);
    }

    /** The value at path; a map of children comes as a LinkedHashMap in query order. */
    @SuppressWarnings("unchecked")
    private Object read() {
        Object value = database.read(path);
        if (!(value instanceof Map)) {
            return value;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (equalTo != null) {
            children.removeIf(child -> ClassMapper.compare(orderValue(child), equalTo) != 0);
        }
        children.sort((a, b) -> {
            int byValue = orderBy == null ? 0 : ClassMapper.compare(orderValue(a), orderValue(b));
            return byValue != 0 ? byValue : compareKeys(a.getKey(), b.getKey());
        });
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children.subList(limitToLast > 0 ? Math.max(0, children.size() - limitToLast) : 0, children.size())) {
            result.put(child.getKey(), child.getValue());
        }
        return result.isEmpty() ? null : result;
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        return orderBy == null ? child.getKey() : ClassMapper.at(child.getValue(), orderBy, "/");
    }

    private static final Pattern INTEGER_KEY = Pattern.compile("0|-?[1-9]\\d{0,8}");

    /** Keys that are 32-bit integers first, by number; then the rest as strings. */
    static int compareKeys(String a, String b) {
        boolean aNumber = INTEGER_KEY.matcher(a).matches();
        boolean bNumber = INTEGER_KEY.matcher(b).matches();
        if (aNumber && bNumber) {
            return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        }
        return aNumber != bNumber ? (aNumber ? -1 : 1) : a.compareTo(b);
    }
}
