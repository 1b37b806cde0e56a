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

    private static final Map<String, Channel> CHANNELS = new HashMap<>();

    Channels() {
    }

    public void getChannel(final String channelSidOrUniqueName, final CallbackListener<Channel> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (channelSidOrUniqueName == null || channelSidOrUniqueName.trim().isEmpty()) {
                    listener.onError(new ErrorInfo("Channel not found"));
                    return;
                }
                Channel channel;
                synchronized (CHANNELS) {
                    channel = CHANNELS.get(channelSidOrUniqueName);
                    if (channel == null) {
                        channel = new Channel(channelSidOrUniqueName);
                        CHANNELS.put(channelSidOrUniqueName, channel);
                    }
                }
                listener.onSuccess(channel);
            }
        });
    }
}
