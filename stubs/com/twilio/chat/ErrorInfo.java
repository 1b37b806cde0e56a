/*
 * Stand-in for com.twilio.chat.ErrorInfo (Twilio Programmable Chat, not served by Maven Central):
 * why a chat request failed.
 */
package com.twilio.chat;

public class ErrorInfo {

    private final String message;

    ErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
