package io.rong.message;

import io.rong.imlib.RongIMClient;

/**
 * STAND-IN, with the IM kit: a voice message.
 */
public class VoiceMessage extends RongIMClient.MessageContent {
}
