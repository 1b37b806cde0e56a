/*
 * Stand-in for Cloud Firestore (com.google.firebase.firestore.FirebaseFirestore), which Maven
 * Central does not serve. It holds collections of documents (field maps) in memory, seeded on first
 * use from stubs/firebase/firestore.json (or the file named by the system property
 * "firebase.firestore.seed"): {"collection": {"documentId": {"field": value}}}. Code and tests
 * write through collection(..).document(..).set(..) / .delete() or collection(..).add(..).
 */
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** collection path -> document id -> fields */
    final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.seed();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized TreeMap<String, Map<String, Object>> documents(String collection) {
        TreeMap<String, Map<String, Object>> docs = collections.get(collection);
        if (docs == null) {
            docs = new TreeMap<>();
            collections.put(collection, docs);
        }
        return docs;
    }

    /** Stores or deletes (fields == null) one document and tells the listeners of its collection. */
    synchronized void write(String collection, String id, Map<String, Object> fields) {
        if (fields == null) {
            documents(collection).remove(id);
        } else {
            documents(collection).put(id, fields);
        }
        for (Query.Registration r : registrations) {
            if (r.query.collection.equals(collection)) {
                r.deliver();
            }
        }
    }

    private void seed() {
        File file = new File(System.getProperty("firebase.firestore.seed", "stubs/firebase/firestore.json"));
        if (!file.isFile()) {
            return;
        }
        try {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> c = all.keys(); c.hasNext(); ) {
                String collection = c.next();
                JSONObject docs = all.getJSONObject(collection);
                for (Iterator<String> d = docs.keys(); d.hasNext(); ) {
                    String id = d.next();
                    documents(collection).put(id, (Map<String, Object>) fromJson(docs.getJSONObject(id)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad Firestore seed file " + file, e);
        }
    }

    /** JSON objects become Maps, arrays Lists, integers Long, as Firestore returns them. */
    static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, fromJson(o.opt(k)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(fromJson(a.opt(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        return value;
    }
}
