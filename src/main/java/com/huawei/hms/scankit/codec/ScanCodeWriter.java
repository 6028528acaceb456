/*
 * Encodes contents by delegating to an Ean13Writer and accepts only BarcodeFormat.l.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class ScanCodeWriter implements Writer {

    private final Ean13Writer encoder = new Ean13Writer();

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int iWidth, int iheight, Map<EncodeHintType, ?> hints) throws WriterException {
        // Any other format is rejected with an IllegalArgumentException that names it.
        if (format != BarcodeFormat.l) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern() + format);
        }
        // Prepends '0' and passes format h to the encoder, so "12345" is encoded as "012345";
        // width, height and hints pass through unchanged.
        return encoder.encode('0' + contents, BarcodeFormat.h, iWidth, iheight, hints);
    }
}
