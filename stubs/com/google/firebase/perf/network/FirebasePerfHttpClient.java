/*
 * Stand-in for Firebase Performance Monitoring's HttpClient wrapper
 * (com.google.firebase.perf.network.FirebasePerfHttpClient); firebase-perf does not resolve from
 * Maven Central (see FirebasePerfUrlConnection). The request is executed as it is, measured by
 * nothing.
 */
package com.google.firebase.perf.network;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public class FirebasePerfHttpClient {

    private FirebasePerfHttpClient() {
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
