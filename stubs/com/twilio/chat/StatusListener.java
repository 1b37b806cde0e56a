/*
 * Stand-in for com.twilio.chat.StatusListener (Twilio Programmable Chat, not served by Maven
 * Central): the answer to a chat request that returns no value.
 */
package com.twilio.chat;

public interface StatusListener {

    void onSuccess();

    void onError(ErrorInfo errorInfo);
}
