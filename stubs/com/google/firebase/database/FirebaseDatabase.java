/*
 * Stand-in for Firebase Realtime Database's client, which no registry here serves and whose
 * server can't be had. It keeps one in-memory tree per process, started from
 * firebase_database.json beside stubs/, and has only the members that the app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The whole tree: a Map for each node with children, a value as it was set at each leaf. */
    private Object data;
    private final List<Watch> watches = new ArrayList<>();
    private long lastPush;

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase_database.json")) {
            data = tree(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (Exception e) {
            throw new IllegalStateException("firebase_database.json can't be read", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private static Object tree(Object json) throws JSONException {
        if (!(json instanceof JSONObject)) {
            return json;
        }
        JSONObject object = (JSONObject) json;
        Map<String, Object> node = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            node.put(key, tree(object.get(key)));
        }
        return node;
    }

    synchronized Object get(List<String> path) {
        Object node = data;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Replaces the nodes along the path with new ones, so snapshots already handed out stay as they were. */
    synchronized void set(List<String> path, Object value) {
        data = put(data, path, 0, value);
        for (Watch watch : watches) {
            post(watch);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> copy = new HashMap<>();
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = path.get(depth);
        Object child = put(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** A new key that sorts after every key pushed before it. */
    synchronized String pushKey() {
        lastPush = Math.max(lastPush + 1, System.currentTimeMillis());
        // Firebase push keys are 20 characters of time and randomness; these are a dash and 13
        // digits.
        return String.format(Locale.ROOT, "-%013d", lastPush);
    }

    synchronized void listen(List<String> path, ValueEventListener listener, boolean keep) {
        Watch watch = new Watch(path, listener);
        if (keep) {
            watches.add(watch);
        }
        post(watch);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Hands the listener the data at its path when that differs from what it was last handed. */
    private class Watch implements Runnable {
        private final List<String> path;
        private final ValueEventListener listener;
        private boolean delivered;
        private Object last;

        Watch(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }

        @Override
        public void run() {
            Object value = get(path);
            if (delivered && Objects.equals(value, last)) {
                return;
            }
            delivered = true;
            last = value;
            listener.onDataChange(new DataSnapshot(value));
        }
    }
}
