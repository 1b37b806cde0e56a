/*
 * Stand-in for Twilio Programmable Chat's client (com.twilio.chat.ChatClient), which Maven Central
 * does not serve. There is no chat service here: a client holds the channels in memory and answers
 * on the main Looper, as the real one does.
 */
package com.twilio.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ChatClient {

    private final String identity;
    private final Channels channels;

    private ChatClient(String identity) {
        this.identity = identity;
        channels = new Channels(identity);
    }

    /** Connects with an access token from the app's token server; a blank token is refused. */
    public static void create(Context context, final String accessToken, final CallbackListener<ChatClient> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null || accessToken.trim().isEmpty()) {
                    listener.onError(new ErrorInfo("Access token is missing"));
                } else {
                    listener.onSuccess(new ChatClient(identityOf(accessToken)));
                }
            }
        });
    }

    /**
     * The user the token was issued to: an access token is "header.payload.signature" with the
     * payload base64url JSON naming it under grants.identity (the signature is not checked here).
     */
    private static String identityOf(String accessToken) {
        try {
            String payload = new String(android.util.Base64.decode(accessToken.split("\\.")[1],
                    android.util.Base64.URL_SAFE), "UTF-8");
            return new org.json.JSONObject(payload).getJSONObject("grants").getString("identity");
        } catch (Exception e) {
            return accessToken;
        }
    }

    public String getMyIdentity() {
        return identity;
    }

    public Channels getChannels() {
        return channels;
    }
}
