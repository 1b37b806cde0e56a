/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase), which
 * Maven Central does not serve. Each database URL has one in-memory JSON tree, seeded on first use
 * from stubs/firebase/realtime.json (or the file named by the system property
 * "firebase.realtime.seed"). Code and tests change it through DatabaseReference.setValue; listeners
 * get the data it holds, called on the main Looper like the real client.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();
    private static JSONObject seed;

    final String url;
    /** The root node: a Map (String keys, Firebase order), a String, Long, Double or Boolean, or null. */
    Object root;
    final List<Query.Registration> registrations = new ArrayList<>();
    boolean online = true;

    private FirebaseDatabase(String url, Object root) {
        this.url = url;
        this.root = root;
    }

    /** The database named "default" in the seed file. */
    public static FirebaseDatabase getInstance() {
        return getInstance(loadSeed().optString("default", ""));
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        String key = normalize(url);
        FirebaseDatabase db = INSTANCES.get(key);
        if (db == null) {
            JSONObject databases = loadSeed().optJSONObject("databases");
            Object tree = null;
            if (databases != null) {
                for (Iterator<String> it = databases.keys(); it.hasNext(); ) {
                    String name = it.next();
                    if (normalize(name).equals(key)) {
                        tree = fromJson(databases.opt(name));
                    }
                }
            }
            db = new FirebaseDatabase(key, tree);
            INSTANCES.put(key, db);
        }
        return db;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public void goOnline() {
        online = true;
    }

    public void goOffline() {
        online = false;
    }

    private static String normalize(String url) {
        String u = url == null ? "" : url.trim();
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        return u;
    }

    private static synchronized JSONObject loadSeed() {
        if (seed == null) {
            seed = new JSONObject();
            File file = new File(System.getProperty("firebase.realtime.seed", "stubs/firebase/realtime.json"));
            if (file.isFile()) {
                try {
                    seed = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new IllegalStateException("Bad Realtime Database seed file " + file, e);
                }
            }
        }
        return seed;
    }

    /** Turns JSON or Java values into the stored form: Maps for objects and arrays, Long for integers. */
    static Object fromJson(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Map<String, Object> map = null;
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            map = new TreeMap<>(Query.KEY_ORDER);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                putChild(map, k, fromJson(o.opt(k)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            map = new TreeMap<>(Query.KEY_ORDER);
            for (int i = 0; i < a.length(); i++) {
                putChild(map, String.valueOf(i), fromJson(a.opt(i)));
            }
        } else if (value instanceof Map) {
            map = new TreeMap<>(Query.KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putChild(map, String.valueOf(e.getKey()), fromJson(e.getValue()));
            }
        } else if (value instanceof List) {
            map = new TreeMap<>(Query.KEY_ORDER);
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(map, String.valueOf(i), fromJson(list.get(i)));
            }
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        } else if (value instanceof String || value instanceof Long || value instanceof Double
                || value instanceof Boolean) {
            return value;
        } else {
            throw new IllegalArgumentException("Unsupported value type " + value.getClass());
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object child) {
        if (child != null) {
            map.put(key, child);
        }
    }
}
