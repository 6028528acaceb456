package com.igexin.push.codec;

import com.igexin.b.a.b.a.connection.Packet;

/** The ack timeout of a sent packet: due once its delay (seconds) has passed since it was queued. */
public class SendCallback {
    public boolean isDue(long now, Packet packet) {
        return getRemaining(now, packet) <= 0L;
    }

    public long getRemaining(long now, Packet packet) {
        return packet.enqueueTime + packet.delayMs * 1000L - now;
    }

    /** Called once the packet was overdue and dropped. */
    public void reset() {
    }
}
