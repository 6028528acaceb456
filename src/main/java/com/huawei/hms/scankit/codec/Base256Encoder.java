/*
 * Encodes a run in base-256 mode (mode 5). It copies characters until the message ends or
 * selectEncodingMode prefers another mode, which latches back to ASCII. It then puts a length
 * field in front and writes every byte through a position-based scrambler. The codeword count in
 * the context is raised before writing.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

/**
 * This class is used to encode data in base-256 mode.
 *
 */
final class Base256Encoder implements Encoder {

    public int getEncodingMode() {
        return 5;
    }

    @Override
    public void encode(EncodingContext context) {
        StringBuilder buffer = new StringBuilder();
        // Placeholder at index 0 for the length field; it stays 0 when the length is not filled in
        // below.
        buffer.append('\000');
        for (;;)
        {
            if (!context.hasMoreChars()) {
                break;
            }
            buffer.append(context.getCurrentChar());
            context.pos += 1;
            if (CharacterModeEncoder.selectEncodingMode(context.getMessage(),
                    context.pos, getEncodingMode()) != getEncodingMode()) {
                context.switchMode(0);
                break;
            }
        }
        // i is the number of data characters, not counting the placeholder.
        int i = buffer.length() - 1;
        int codewordCount = context.getCodewordCount() + i + 1;
        context.setCodewordCount(codewordCount);
        boolean hasRemainingCapacity = context.getSymbolInfo().getDataCapacity() - codewordCount > 0;
        // The length is written only when characters remain or the symbol still has spare
        // capacity; otherwise the 0 placeholder is kept.
        if ((context.hasMoreChars()) || (hasRemainingCapacity))
        {
            // One length byte covers up to 249 characters; for example 100 characters gives length
            // byte 100.
            if (i <= 249)
            {
                buffer.setCharAt(0, (char)i);
            }
            else if (i <= 1555)
            {
                // Two bytes cover 250..1555. For 300 characters that is 300/250+249 = 250, then
                // 300%250 = 50. 1555 gives 255 and 55, and anything longer throws.
                buffer.setCharAt(0, (char)(i / 250 + 249));
                buffer.insert(1, (char)(i % 250));
            }
            else
            {
                throw new IllegalStateException(StringDecryptor._se_v1("").intern() + i);
            }
        }
        i = 0;
        int j = buffer.length();
        for (;;)
        {
            if (i >= j) {
                return;
            }
            context.writeChar(randomizeChar(buffer.charAt(i), context.getCodewordCount() + 1));
            i += 1;
        }
    }

    private static char randomizeChar(char ch, int position)
    {
        // Adds (position*149 mod 255)+1 to the byte. Byte 10 at position 3 gives 10+192+1 = 203.
        int i = ch + (position * 149 % 255 + 1);
        if (i <= 255) {
            return (char)i;
        }
        // Sums above 255 wrap by subtracting 256. Byte 100 at position 3 gives 293, which becomes
        // 37.
        return (char)(i - 256);
    }
}
