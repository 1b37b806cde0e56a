/*
 * Stand-in for com.twilio.chat.Messages (Twilio Programmable Chat, not served by Maven Central): a
 * channel's messages, held in memory. Members send; anyone with the channel reads.
 */
package com.twilio.chat;

import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Messages {

    private final Channel channel;

    Messages(Channel channel) {
        this.channel = channel;
    }

    public void sendMessage(final Message.Options options, final CallbackListener<Message> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Message message;
                synchronized (channel.state) {
                    if (!channel.state.members.contains(channel.identity)) {
                        listener.onError(new ErrorInfo("User is not a member of the channel"));
                        return;
                    }
                    if (options.body == null || options.body.trim().isEmpty()) {
                        listener.onError(new ErrorInfo("Message body is empty"));
                        return;
                    }
                    long index = channel.state.messages.size();
                    SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Message sids here are the channel sid, "-IM" and the index, unlike Twilio's
                    // own message sids, which begin with IM and do not hold the channel's sid.
                    message = new Message(channel.getSid() + "-IM" + index, index, channel.identity, options.body,
                            iso.format(new Date()));
                    channel.state.messages.add(message);
                }
                listener.onSuccess(message);
            }
        });
    }

    /** The channel's last count messages, oldest first. */
    public void getLastMessages(final int count, final CallbackListener<List<Message>> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Message> last;
                synchronized (channel.state) {
                    List<Message> all = channel.state.messages;
                    last = new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
                }
                listener.onSuccess(last);
            }
        });
    }
}
