/*
 * Stand-in for com.twilio.chat.Message (Twilio Programmable Chat, not served by Maven Central): a
 * message of a channel, by the identity of the client that sent it.
 */
package com.twilio.chat;

public class Message {

    /** What a message to send holds. */
    public static class Options {
        String body;

        public Options withBody(String body) {
            this.body = body;
            return this;
        }
    }

    public static Options options() {
        return new Options();
    }

    private final String sid;
    private final long index;
    private final String author;
    private final String body;
    private final String dateCreated;

    Message(String sid, long index, String author, String body, String dateCreated) {
        this.sid = sid;
        this.index = index;
        this.author = author;
        this.body = body;
        this.dateCreated = dateCreated;
    }

    public String getSid() {
        return sid;
    }

    public long getMessageIndex() {
        return index;
    }

    public String getAuthor() {
        return author;
    }

    public String getMessageBody() {
        return body;
    }

    public String getDateCreated() {
        return dateCreated;
    }
}
