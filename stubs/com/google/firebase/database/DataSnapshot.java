/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: the data at one path at one moment.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    /** Firebase's key order: keys that are whole numbers first, by value, then the rest as strings. */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean aNumber = a.matches("\\d{1,9}"), bNumber = b.matches("\\d{1,9}");
            if (aNumber && bNumber) {
                return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            }
            return aNumber ? -1 : bNumber ? 1 : a.compareTo(b);
        }
    };

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            Map<String, Object> sorted = new TreeMap<>(KEY_ORDER);
            sorted.putAll((Map<String, Object>) value);
            for (Object child : sorted.values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    /** The value as it was set, or null where there is none of that type. */
    public <T> T getValue(Class<T> type) {
        // Only casts here; Firebase maps the stored data onto the class.
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
