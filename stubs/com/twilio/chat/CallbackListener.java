/*
 * Stand-in for com.twilio.chat.CallbackListener (Twilio Programmable Chat, not served by Maven
 * Central): the answer to a chat request that returns a value.
 */
package com.twilio.chat;

public interface CallbackListener<T> {

    void onSuccess(T result);

    void onError(ErrorInfo errorInfo);
}
