package com.huawei.hms.scankit.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;
import com.huawei.hms.scankit.aiscan.common.QrDecoderResult;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import org.junit.Test;

/** QR segment text decoding: byte segments after a structured-append header decode; the tables it needs hidden throw. */
public class QrSegmentDecoderTest {
    private static byte[] bits(String s) {
        s = s.replace(" ", "");
        byte[] out = new byte[(s.length() + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '1') {
                out[i / 8] |= (byte) (0x80 >> (i % 8));
            }
        }
        return out;
    }

    @Test
    public void byteSegmentDecodes() throws Exception {
        // structured append (0011, seq 0x12, parity 0x34), byte mode 0100, 2 characters, "hi", terminator
        byte[] data = bits("0011 00010010 00110100 0100 00000010 01101000 01101001 0000");
        QrDecoderResult result = QrSegmentDecoder.decode(data, Version.getVersionForNumber(1), ErrorCorrectionLevel.M, null);
        assertEquals("hi", result.getText());
        // versions 10 and above count bytes with 16 bits
        assertEquals("hi", QrSegmentDecoder.decode(bits("0100 0000000000000010 01101000 01101001 0000"), Version.getVersionForNumber(10), null, null).getText());
        // ECI 7 (ISO-8859-5) names the charset of the byte segment after it: 0xBF 0xE0 is "\u041f\u0440"
        assertEquals("\u041f\u0440", QrSegmentDecoder.decode(bits("0111 00000111 0100 00000010 10111111 11100000 0000"), Version.getVersionForNumber(1), null, null).getText());
    }

    @Test
    public void segmentErrors() {
        // numeric digits come from a hidden table, so a numeric segment cannot be decoded
        assertThrows(ScanException.class,
            () -> QrSegmentDecoder.decode(bits("0001 0000000001 0001 0000"), Version.getVersionForNumber(1), ErrorCorrectionLevel.L, null));
        // a byte count beyond the data
        assertThrows(ScanException.class,
            () -> QrSegmentDecoder.decode(bits("0100 00001000 01101000 0000"), Version.getVersionForNumber(1), ErrorCorrectionLevel.L, null));
        // 0110 is no mode
        assertThrows(ScanException.class,
            () -> QrSegmentDecoder.decode(bits("0110 0000"), Version.getVersionForNumber(1), ErrorCorrectionLevel.L, null));
    }
}
