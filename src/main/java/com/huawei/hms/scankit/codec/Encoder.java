package com.huawei.hms.scankit.codec;

/**
 * One Data Matrix encodation mode: writes codewords for the message from the context's position.
 */
interface Encoder {
    void encode(EncodingContext context);
}
