/*
 * Stand-in for com.twilio.chat.Channel (Twilio Programmable Chat, not served by Maven Central): a
 * channel held in memory, which the user joins.
 */
package com.twilio.chat;

import android.os.Handler;
import android.os.Looper;

public class Channel {

    public enum ChannelStatus {
        JOINED, NOT_PARTICIPATING
    }

    private final String sid;
    private ChannelStatus status = ChannelStatus.NOT_PARTICIPATING;

    Channel(String sid) {
        this.sid = sid;
    }

    public ChannelStatus getStatus() {
        return status;
    }

    public void join(final StatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                status = ChannelStatus.JOINED;
                listener.onSuccess();
            }
        });
    }
}
