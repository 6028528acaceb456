package com.igexin.push.codec;

/** The state of the frame codec shared by the connection: the protocol version agreed for the session (-1: none). */
public final class Codec {
    public static volatile int version;

    private Codec() {
    }

    /** Forgets the session's version, so that the next connection starts afresh. */
    public final void reset() {
        version = -1;
    }

    public static final class Holder {
        private static final Codec INSTANCE = new Codec();

        private Holder() {
        }

        public static Codec getInstance() {
            return INSTANCE;
        }
    }
}
