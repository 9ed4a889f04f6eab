package io.rong.message;

import io.rong.imlib.RongIMClient;

/**
 * STAND-IN, with the IM kit: an image message.
 */
public class ImageMessage extends RongIMClient.MessageContent {
}
