/*
 * Encodes characters as 6-bit values packed four to three bytes. encode maps each character into a
 * buffer and writes every full group of four through the context. After each group it asks
 * CharacterModeEncoder.selectEncodingMode whether to stay in this mode, and if not it signals
 * encoder 0. The leftover buffer, with a 0x1F marker appended, goes to encodeTail. encodeTail
 * either writes it or rewinds the context so encoder 0 handles the last characters, and it always
 * signals encoder 0 when it finishes.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

final class TextModeEncoder implements Encoder {
    // packs up to four 6-bit values from start into up to three bytes
    private static String decodeChunk(CharSequence charSequence, int start) {
        int length = charSequence.length() - start;
        if (length != 0) {
            // Values 1,2,3,4 pack to 270532, whose three bytes are 4, 32 and 196; shorter inputs
            // pad the missing values with 0 and emit only length bytes, up to 3.
            int packed = (charSequence.charAt(start) << 18) + ((length >= 2 ? charSequence.charAt(start + 1) : 0) << 12) + ((length >= 3 ? charSequence.charAt(start + 2) : 0) << 6) + (length >= 4 ? charSequence.charAt(start + 3) : 0);
            char first = (char) ((packed >> 16) & 255);
            char second = (char) ((packed >> 8) & 255);
            char third = (char) (packed & 255);
            StringBuilder sb = new StringBuilder(3);
            sb.append(first);
            if (length >= 2) {
                sb.append(second);
            }
            if (length >= 3) {
                sb.append(third);
            }
            return sb.toString();
        }
        // An empty range has nothing to pack and throws IllegalStateException.
        try {
            throw new IllegalStateException(StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            throw e;
        }
    }

    // maps characters from ' ' to '^' to their 6-bit values
    private static void appendChar(char c, StringBuilder sb) {
        if (c >= ' ' && c <= '?') {
            sb.append(c);
        } else if (c < '@' || c > '^') {
            CharacterModeEncoder.throwUnsupportedChar(c);
        } else {
            // '@' becomes 0, 'A' becomes 1 and '^' becomes 30, while ' ' through '?' stay 32 to
            // 63, which leaves value 31 unused by this method.
            sb.append((char) (c - '@'));
        }
    }

    private static void encodeTail(EncodingContext context, CharSequence charSequence) {
        try {
            int length = charSequence.length();
            // An empty buffer writes nothing, but the finally block still signals encoder 0.
            if (length == 0) {
                return;
            }
            // A length of 1 means only the marker remains. If the rest of the input fits in at
            // most two free codewords, the marker is not written.
            if (length == 1) {
                context.updateSymbolInfo();
                int available = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
                int remaining = context.getRemainingCharacters();
                if (remaining > available) {
                    context.updateSymbolInfo(context.getCodewordCount() + 1);
                    available = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
                }
                // the last character fits without switching back
                if (remaining <= available && available <= 2) {
                    return;
                }
            }
            // At most three real characters plus the marker can remain, because encode flushes
            // every full group of four.
            if (length > 4) {
                throw new IllegalStateException(StringDecryptor._se_v1("").intern());
            }
            // restCount is the number of real characters, not counting the marker.
            int restCount = length - 1;
            String encoded = decodeChunk(charSequence, 0);
            boolean finishInAscii;
            if (!context.hasMoreCharacters() && restCount <= 2) {
                finishInAscii = true;
            } else {
                finishInAscii = false;
            }
            if (restCount <= 2) {
                context.updateSymbolInfo(context.getCodewordCount() + restCount);
                // If at least three codewords remain after reserving restCount, writing the packed
                // chunk is chosen over handing back to encoder 0.
                if (context.getSymbolInfo().getDataCapacity() - context.getCodewordCount() >= 3) {
                    context.updateSymbolInfo(context.getCodewordCount() + encoded.length());
                    finishInAscii = false;
                }
            }
            if (finishInAscii) {
                context.resetSymbolInfo();
                // Rewinds pos by the unwritten characters so that encoder 0 reads them again.
                context.pos -= restCount;
            } else {
                context.writeCodewords(encoded);
            }
        } finally {
            context.signalEncoderChange(0);
        }
    }

    /**
     * Four input characters form one chunk; the mode selector is compared against this value.
     */
    public int getChunkSize() {
        return 4;
    }

    @Override
    public void encode(EncodingContext context) {
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (context.hasMoreCharacters()) {
                appendChar(context.getCurrentChar(), sb);
                context.pos++;
                if (sb.length() >= 4) {
                    context.writeCodewords(decodeChunk(sb, 0));
                    sb.delete(0, 4);
                    // Stays in this mode only while the selector still returns this mode's chunk
                    // size, 4.
                    if (CharacterModeEncoder.selectEncodingMode(context.getMessage(), context.pos, getChunkSize()) != getChunkSize()) {
                        context.signalEncoderChange(0);
                        break;
                    }
                } else {
                    continue;
                }
            } else {
                break;
            }
        }
        // 0x1F (31) is a value appendChar never produces, so it marks the end of this mode's data.
        sb.append('\u001f');
        encodeTail(context, sb);
    }
}
