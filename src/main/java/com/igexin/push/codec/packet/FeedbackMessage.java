package com.igexin.push.codec.packet;

/** An uplink feedback message: an {@link OutboundMessage} with command 128. */
public final class FeedbackMessage extends OutboundMessage {
}
