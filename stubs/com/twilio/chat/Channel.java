/*
 * Stand-in for com.twilio.chat.Channel (Twilio Programmable Chat, not served by Maven Central): a
 * channel held in memory, which the user joins and whose messages it holds. Each client gets its
 * own view of the channel (its status is the client's membership); the members and messages are
 * shared by every client.
 */
package com.twilio.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Channel {

    public enum ChannelStatus {
        JOINED, NOT_PARTICIPATING
    }

    /** What the chat service holds for a channel. */
    static final class State {
        final Set<String> members = new HashSet<>();
        final List<Message> messages = new ArrayList<>();
    }

    private final String sid;
    final String identity;
    final State state;

    Channel(String sid, String identity, State state) {
        this.sid = sid;
        this.identity = identity;
        this.state = state;
    }

    public String getSid() {
        return sid;
    }

    public ChannelStatus getStatus() {
        synchronized (state) {
            return state.members.contains(identity) ? ChannelStatus.JOINED : ChannelStatus.NOT_PARTICIPATING;
        }
    }

    public void join(final StatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (state) {
                    state.members.add(identity);
                }
                listener.onSuccess();
            }
        });
    }

    public Messages getMessages() {
        return new Messages(this);
    }
}
