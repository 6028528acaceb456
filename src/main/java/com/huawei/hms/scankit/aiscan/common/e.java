package com.huawei.hms.scankit.aiscan.common;

import java.util.List;

/**
 * A QR decoder result: text and bytes, plus byte segments, error correction level and structured-append data.
 */
public final class e extends DecoderResult {
    private final List<byte[]> byteSegments;
    private final String ecLevel;
    private final int sequence;
    private final int parity;

    public e(byte[] rawBytes, String text, List<byte[]> byteSegments, String ecLevel, int sequence, int parity) {
        super(rawBytes, text);
        this.byteSegments = byteSegments;
        this.ecLevel = ecLevel;
        this.sequence = sequence;
        this.parity = parity;
    }

    public List<byte[]> a() {
        return byteSegments;
    }

    public String b() {
        return ecLevel;
    }

    public int c() {
        return sequence;
    }

    public int d() {
        return parity;
    }
}
