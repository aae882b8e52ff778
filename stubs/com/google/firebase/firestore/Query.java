// Replacement for Cloud Firestore's Query over the in-memory store: equality filters, ordering
// and a limit, applied in that order whatever the order of the calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    /** The collection's path. */
    final String path;
    private final Map<String, Object> equalTo;
    private final Map<String, Direction> orderBy;
    private final long limit;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, new LinkedHashMap<>(), new LinkedHashMap<>(), 0);
    }

    private Query(FirebaseFirestore firestore, String path, Map<String, Object> equalTo,
                  Map<String, Direction> orderBy, long limit) {
        this.firestore = firestore;
        this.path = path;
        this.equalTo = equalTo;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> filters = new LinkedHashMap<>(equalTo);
        filters.put(field, ClassMapper.toPlain(value, null));
        return new Query(firestore, path, filters, orderBy, limit);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Map<String, Direction> order = new LinkedHashMap<>(orderBy);
        order.put(field, direction);
        return new Query(firestore, path, equalTo, order, limit);
    }

    /**
     * A limit of zero or less leaves the results unlimited here; Cloud Firestore's limit throws an
     * IllegalArgumentException for a value that is not positive.
     */
    public Query limit(long limit) {
        return new Query(firestore, path, equalTo, orderBy, limit);
    }

    public Task<QuerySnapshot> get() {
        return Watchers.done(new QuerySnapshot(read().values()));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Runnable remover = firestore.watchers.watch(this::read,
                documents -> listener.onEvent(new QuerySnapshot(documents.values()), null));
        return remover::run;
    }

    /** The matching documents' data by id, in query order. */
    private LinkedHashMap<String, HashMap<String, Object>> read() {
        List<Map.Entry<String, HashMap<String, Object>>> documents = new ArrayList<>(firestore.readCollection(path).entrySet());
        documents.removeIf(document -> !matches(document.getValue()));
        documents.sort(this::compare);
        LinkedHashMap<String, HashMap<String, Object>> result = new LinkedHashMap<>();
        for (Map.Entry<String, HashMap<String, Object>> document : documents) {
            if (limit <= 0 || result.size() < limit) {
                result.put(document.getKey(), document.getValue());
            }
        }
        return result;
    }

    /** Equal to every filter, and has every field it is ordered by. */
    private boolean matches(Map<String, Object> data) {
        for (Map.Entry<String, Object> filter : equalTo.entrySet()) {
            Object value = field(data, filter.getKey());
            // A field that is missing or null fails every filter here, even a filter for null,
            // whereas Cloud Firestore's equality to null matches documents whose field holds null.
            if (value == null || ClassMapper.compare(value, filter.getValue()) != 0) {
                return false;
            }
        }
        for (String field : orderBy.keySet()) {
            if (field(data, field) == null) {
                return false;
            }
        }
        return true;
    }

    /** By the ordered fields, then by document id in the last field's direction. */
    private int compare(Map.Entry<String, HashMap<String, Object>> a, Map.Entry<String, HashMap<String, Object>> b) {
        Direction last = Direction.ASCENDING;
        for (Map.Entry<String, Direction> order : orderBy.entrySet()) {
            last = order.getValue();
            int result = ClassMapper.compare(field(a.getValue(), order.getKey()), field(b.getValue(), order.getKey()));
            if (result != 0) {
                return last == Direction.DESCENDING ? -result : result;
            }
        }
        int byId = a.getKey().compareTo(b.getKey());
        return last == Direction.DESCENDING ? -byId : byId;
    }

    static Object field(Map<String, Object> data, String field) {
        return ClassMapper.at(data, field, "\\.");
    }
}
