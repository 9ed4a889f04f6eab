package io.rong.message;

import io.rong.imlib.RongIMClient;

/**
 * STAND-IN, with the IM kit: a text message.
 */
public class TextMessage extends RongIMClient.MessageContent {

    private final String content;

    public TextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
