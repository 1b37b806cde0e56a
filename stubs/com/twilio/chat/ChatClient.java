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

    private final Channels channels = new Channels();

    private ChatClient() {
    }

    /** Connects with an access token from the app's token server; a blank token is refused. */
    public static void create(Context context, final String accessToken, final CallbackListener<ChatClient> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null || accessToken.trim().isEmpty()) {
                    listener.onError(new ErrorInfo("Access token is missing"));
                } else {
                    listener.onSuccess(new ChatClient());
                }
            }
        });
    }

    public Channels getChannels() {
        return channels;
    }
}
