package com.huawei.hms.scankit.aiscan.common;

import java.util.List;

/**
 * A QR decoder result: text and bytes. The segment decoder also hands in the byte segments, error correction level and
 * structured-append data, which nothing reads.
 */
public final class QrDecoderResult extends DecoderResult {
    public QrDecoderResult(byte[] rawBytes, String text, List<byte[]> byteSegments, String ecLevel, int sequence, int parity) {
        super(rawBytes, text);
    }
}
