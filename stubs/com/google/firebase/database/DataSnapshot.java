/*
 * Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database, not served
 * by Maven Central): the data at one location of the in-memory tree when a listener is called.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        List<String> p = Query.childPath(new ArrayList<String>(), path);
        return new DataSnapshot(p.isEmpty() ? key : p.get(p.size() - 1), Query.valueAt(value, p));
    }

    /**
     * As the real client: an object gives a Map, keys 0..n that fill most of their range give a
     * List, integers are Long, and a missing location gives null.
     */
    public Object getValue() {
        return toJava(value);
    }

    private static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        long max = -1;
        boolean allIndexes = true;
        for (String k : map.keySet()) {
            if (!k.matches("0|[1-9][0-9]{0,8}")) {
                allIndexes = false;
                break;
            }
            max = Math.max(max, Long.parseLong(k));
        }
        if (allIndexes && max < 2L * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toJava(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), toJava(e.getValue()));
        }
        return out;
    }
}
