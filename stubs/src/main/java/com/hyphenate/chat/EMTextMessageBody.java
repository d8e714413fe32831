/*
 * Stand-in for the Hyphenate chat SDK's EMTextMessageBody (the SDK is not served by any registry here):
 * the text of a message of the local chat stand-in.
 */
package com.hyphenate.chat;

public class EMTextMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
