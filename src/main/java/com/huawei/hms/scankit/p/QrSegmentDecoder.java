/*
 * Turns the data codewords of a QR symbol into text by reading the bit stream as a run of
 * segments, each a 4-bit mode indicator followed by its payload. decode loops until a terminator
 * and hands each mode to decodeSegment, which either updates shared state or calls a per-mode
 * reader that appends to one StringBuilder. The state carried between segments (FNC1 flag,
 * structured-append sequence and parity, ECI value) travels through a four-slot int array that
 * decode fills before each segment and reads back after it. Byte segments also keep their raw
 * bytes for the result.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecryptor;

import com.google.zxing.common.BitSource;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;
import com.huawei.hms.scankit.aiscan.common.CharsetGuesser;
import com.huawei.hms.scankit.aiscan.common.DecodeHint;
import com.huawei.hms.scankit.aiscan.common.EciCharset;
import com.huawei.hms.scankit.aiscan.common.QrDecoderResult;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class QrSegmentDecoder {
    /**
     * Character table shared by the alphanumeric and numeric readers; the numeric reader indexes
     * it with digit values 0 to 9.
     */
    private static final char[] ALPHANUMERIC_CHARS = StringDecryptor.decrypt("").intern().toCharArray();

    /**
     * Checks the index against the table length, so a value past the end becomes ScanException and
     * not an array error; an 11-bit alphanumeric pair of 2047 gives a first index of 2047 / 45 =
     * 45.
     */
    private static char toAlphanumericChar(int i) throws ScanException {
        char[] table = ALPHANUMERIC_CHARS;
        if (i >= table.length) {
            throw ScanException.getInstance();
        }
        return table[i];
    }

    // Reads a designator of one, two or three bytes; the high bits of the first byte give the length.
    private static int parseEciValue(BitSource bitSource) throws ScanException {
        // Example: first byte 129 has top bits 10, so the value is (129 & 63) << 8 = 256 OR the
        // next byte, and a next byte of 2 gives 258. A first byte whose top three bits are 111 is
        // rejected.
        int firstByte = bitSource.readBits(8);
        if ((firstByte & 128) == 0) {
            return firstByte & 127;
        }
        if ((firstByte & 192) == 128) {
            return ((firstByte & 63) << 8) | bitSource.readBits(8);
        }
        if ((firstByte & 224) == 192) {
            return ((firstByte & 31) << 16) | bitSource.readBits(16);
        }
        throw ScanException.getInstance();
    }

    /**
     * The version sets the width of each segment's character count. The result has sequence number
     * and parity -1 when no structured-append header was read, and a null segment list when there
     * were no byte segments.
     */
    static QrDecoderResult decode(byte[] bytes, Version version, ErrorCorrectionLevel errorCorrectionLevel,
            Map<DecodeHint, ?> map) throws ScanException {
        BitSource bitSource = new BitSource(bytes);
        StringBuilder sb = new StringBuilder(50);
        List<byte[]> byteSegments = new ArrayList<>(1);
        int sequenceNumber = -1;
        int parityData = -1;
        int fnc1InEffect = 0;
        int eciValue = -1;
        try {
            Mode mode;
            do {
                // Fewer than four bits left counts as the terminator, so a stream that ends
                // without one still stops; an unknown indicator makes Mode.forBits throw
                // IllegalArgumentException, which is converted below.
                mode = bitSource.available() < 4 ? Mode.TERMINATOR : Mode.forBits(bitSource.readBits(4));
                // Segment state: FNC1 flag, sequence number, parity data, ECI value
                int[] state = {fnc1InEffect, sequenceNumber, parityData, eciValue};
                // The charset comes from the ECI value seen before this segment, so an ECI segment
                // affects only the segments after it.
                decodeSegment(mode, bitSource, sb, version, state, EciCharset.forValue(eciValue), byteSegments, map);
                // Once an FNC1 mode is seen the flag stays set, because the next pass seeds
                // state[0] from it again; it changes how later alphanumeric segments treat '%'.
                fnc1InEffect = state[0] == 1 ? 1 : 0;
                sequenceNumber = state[1];
                parityData = state[2];
                eciValue = state[3];
            } while (mode != Mode.TERMINATOR);
        } catch (IllegalArgumentException e) {
            // BitSource.readBits throws IllegalArgumentException when asked for more bits than
            // remain, so truncated data is reported as ScanException.
            throw ScanException.getInstance();
        }
        return new QrDecoderResult(bytes, sb.toString(), byteSegments.isEmpty() ? null : byteSegments,
                errorCorrectionLevel == null ? null : errorCorrectionLevel.toString(), sequenceNumber, parityData);
    }

    private static void decodeKanjiSegment(BitSource bitSource, StringBuilder sb, int count) throws ScanException {
        // Each character takes 13 bits, so the whole segment is checked before reading; a count of
        // 3 needs 39 bits.
        if (count * 13 > bitSource.available()) {
            throw ScanException.getInstance();
        }
        byte[] buffer = new byte[count * 2];
        int offset = 0;
        while (count > 0) {
            int twoBytes = bitSource.readBits(13);
            // Splits the 13-bit value in base 192 and adds one of two offsets: 200 gives 1 and 8,
            // so 264, below 7936, plus 33088 is 33352, stored as bytes 130 and 72.
            int assembled = (twoBytes % 192) | ((twoBytes / 192) << 8);
            int encoded = assembled + (assembled < 7936 ? 33088 : 49472);
            try {
                if (com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(buffer, offset) && com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(buffer, offset + 1)) {
                    buffer[offset] = (byte) (encoded >> 8);
                    buffer[offset + 1] = (byte) encoded;
                    offset += 2;
                    count--;
                } else {
                    throw new ArrayIndexOutOfBoundsException();
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                throw e;
            }
        }
        try {
            // All bytes are decoded at once with the charset named by the decryptor; an
            // unsupported name becomes ScanException.
            sb.append(new String(buffer, StringDecryptor.decrypt("").intern()));
        } catch (UnsupportedEncodingException unused) {
            throw ScanException.getInstance();
        }
    }

    private static void decodeByteSegment(BitSource bitSource, StringBuilder sb, int count, EciCharset charset,
            Collection<byte[]> collection, Map<DecodeHint, ?> map)
            throws ScanException {
        // Each byte is 8 bits, so a count of 10 needs 80 bits still available.
        if (count * 8 > bitSource.available()) {
            throw ScanException.getInstance();
        }
        byte[] buffer = new byte[count];
        for (int index = 0; index < count; index++) {
            buffer[index] = (byte) bitSource.readBits(8);
        }
        // A charset set by ECI wins; otherwise the encoding is guessed from the bytes and the
        // hints.
        String encoding = charset == null ? CharsetGuesser.guessEncoding(buffer, map) : charset.name();
        try {
            sb.append(new String(buffer, encoding));
            // The raw bytes are added only after decoding succeeds, so a failed segment leaves no
            // entry.
            collection.add(buffer);
        } catch (UnsupportedEncodingException unused) {
            throw ScanException.getInstance();
        }
    }

    private static void decodeAlphanumericSegment(BitSource bitSource, StringBuilder sb, int count, boolean fnc1InEffect) throws ScanException {
        // Remembers where this segment's text begins, so the FNC1 rewrite below does not touch
        // text decoded earlier.
        int start = sb.length();
        while (count > 1) {
            if (bitSource.available() >= 11) {
                // Two characters share 11 bits as first * 45 + second; 1000 gives indices 22 and
                // 10.
                int pair = bitSource.readBits(11);
                sb.append(toAlphanumericChar(pair / 45));
                sb.append(toAlphanumericChar(pair % 45));
                count -= 2;
            } else {
                throw ScanException.getInstance();
            }
        }
        if (count == 1) {
            if (bitSource.available() >= 6) {
                sb.append(toAlphanumericChar(bitSource.readBits(6)));
            } else {
                throw ScanException.getInstance();
            }
        }
        if (fnc1InEffect) {
            // "%%" becomes "%", a single "%" becomes the group separator
            while (start < sb.length()) {
                // Trace for "%%%": the first pair collapses to one '%', the index moves to the
                // remaining '%' now at the end, which becomes char 29, leaving '%' then char 29.
                if (sb.charAt(start) == '%') {
                    if (start >= sb.length() - 1 || sb.charAt(start + 1) != '%') {
                        sb.setCharAt(start, (char) 29);
                    } else {
                        sb.deleteCharAt(start + 1);
                    }
                }
                start++;
            }
        }
    }

    private static void decodeSegment(Mode mode, BitSource bitSource, StringBuilder sb, Version version, int[] state,
            EciCharset charset, List<byte[]> list,
            Map<DecodeHint, ?> map) throws ScanException {
        if (mode == Mode.TERMINATOR) {
            return;
        }
        if (mode == Mode.FNC1_FIRST_POSITION || mode == Mode.FNC1_SECOND_POSITION) {
            state[0] = 1;
            return;
        }
        if (mode == Mode.STRUCTURED_APPEND) {
            // Structured append holds an 8-bit sequence number and an 8-bit parity byte, 16 bits
            // in all.
            if (bitSource.available() >= 16) {
                state[1] = bitSource.readBits(8);
                state[2] = bitSource.readBits(8);
                return;
            }
            throw ScanException.getInstance();
        } else if (mode == Mode.ECI) {
            // The ECI value is accepted only if it maps to a known charset; otherwise decoding
            // fails.
            state[3] = parseEciValue(bitSource);
            if (EciCharset.forValue(state[3]) != null) {
                return;
            }
            throw ScanException.getInstance();
        } else if (mode == Mode.HANZI) {
            // Hanzi segments put a 4-bit subset field before the count, and only subset 1 is
            // decoded.
            int subset = bitSource.readBits(4);
            int count = bitSource.readBits(mode.getCharacterCountBits(version));
            if (subset != 1) {
                return;
            }
            decodeHanziSegment(bitSource, sb, count);
        } else {
            // The width of the count field depends on both the mode and the symbol version.
            int count = bitSource.readBits(mode.getCharacterCountBits(version));
            if (mode == Mode.NUMERIC) {
                decodeNumericSegment(bitSource, sb, count);
            } else if (mode == Mode.ALPHANUMERIC) {
                decodeAlphanumericSegment(bitSource, sb, count, state[0] == 1);
            } else if (mode == Mode.BYTE) {
                decodeByteSegment(bitSource, sb, count, charset, list, map);
            } else if (mode == Mode.KANJI) {
                decodeKanjiSegment(bitSource, sb, count);
            } else {
                throw ScanException.getInstance();
            }
        }
    }

    private static void decodeHanziSegment(BitSource bitSource, StringBuilder sb, int count) throws ScanException {
        if (count * 13 > bitSource.available()) {
            throw ScanException.getInstance();
        }
        byte[] buffer = new byte[count * 2];
        int offset = 0;
        while (count > 0) {
            int twoBytes = bitSource.readBits(13);
            // Base-96 split followed by one of two offsets: 100 gives 1 and 4, so 260, below 2560,
            // plus 41377 is 41637, stored as bytes 162 and 165.
            int assembled = (twoBytes % 96) | ((twoBytes / 96) << 8);
            int encoded = assembled + (assembled < 2560 ? 41377 : 42657);
            try {
                if (com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(buffer, offset) && com.huawei.hms.scankit.util.ArrayUtil.isValidIndex(buffer, offset + 1)) {
                    buffer[offset] = (byte) ((encoded >> 8) & 255);
                    buffer[offset + 1] = (byte) (encoded & 255);
                    offset += 2;
                    count--;
                } else {
                    throw new ArrayIndexOutOfBoundsException();
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                throw e;
            }
        }
        try {
            sb.append(new String(buffer, StringDecryptor.decrypt("").intern()));
        } catch (UnsupportedEncodingException unused) {
            throw ScanException.getInstance();
        }
    }

    private static void decodeNumericSegment(BitSource bitSource, StringBuilder sb, int count) throws ScanException {
        // Digits come three per 10 bits, and a remainder of two or one uses 7 or 4 bits; each
        // group must stay below 1000, 100 or 10 respectively.
        while (count >= 3) {
            if (bitSource.available() >= 10) {
                int threeDigits = bitSource.readBits(10);
                // Example: 10 bits holding 123 append table entries 1, 2 and 3.
                if (threeDigits < 1000) {
                    sb.append(toAlphanumericChar(threeDigits / 100));
                    sb.append(toAlphanumericChar((threeDigits / 10) % 10));
                    sb.append(toAlphanumericChar(threeDigits % 10));
                    count -= 3;
                } else {
                    throw ScanException.getInstance();
                }
            } else {
                throw ScanException.getInstance();
            }
        }
        // After the loop count is 0, 1 or 2, and 0 appends nothing.
        if (count == 2) {
            if (bitSource.available() >= 7) {
                int twoDigits = bitSource.readBits(7);
                if (twoDigits < 100) {
                    sb.append(toAlphanumericChar(twoDigits / 10));
                    sb.append(toAlphanumericChar(twoDigits % 10));
                    return;
                }
                throw ScanException.getInstance();
            }
            throw ScanException.getInstance();
        } else if (count != 1) {
        } else {
            if (bitSource.available() >= 4) {
                int digit = bitSource.readBits(4);
                if (digit < 10) {
                    sb.append(toAlphanumericChar(digit));
                    return;
                }
                throw ScanException.getInstance();
            }
            throw ScanException.getInstance();
        }
    }
}
