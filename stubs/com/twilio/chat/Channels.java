/*
 * Stand-in for com.twilio.chat.Channels (Twilio Programmable Chat, not served by Maven Central).
 * Channels are made by the app's server, which hands the app their sid; with no chat service here,
 * the channel of a sid is held in memory from its first lookup on, shared by every client.
 */
package com.twilio.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Channels {

    private static final Map<String, Channel.State> CHANNELS = new HashMap<>();

    private final String identity;

    Channels(String identity) {
        this.identity = identity;
    }

    public void getChannel(final String channelSidOrUniqueName, final CallbackListener<Channel> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (channelSidOrUniqueName == null || channelSidOrUniqueName.trim().isEmpty()) {
                    listener.onError(new ErrorInfo("Channel not found"));
                    return;
                }
                Channel.State state;
                synchronized (CHANNELS) {
                    state = CHANNELS.get(channelSidOrUniqueName);
                    if (state == null) {
                        state = new Channel.State();
                        CHANNELS.put(channelSidOrUniqueName, state);
                    }
                }
                listener.onSuccess(new Channel(channelSidOrUniqueName, identity, state));
            }
        });
    }
}
