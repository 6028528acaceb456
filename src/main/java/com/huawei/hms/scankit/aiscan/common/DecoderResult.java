package com.huawei.hms.scankit.aiscan.common;

/**
 * What a symbol decoder read: the text and the codeword bytes.
 */
public class DecoderResult {
    private final byte[] rawBytes;
    private final String text;

    public DecoderResult(byte[] rawBytes, String text) {
        this.rawBytes = rawBytes;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }
}
