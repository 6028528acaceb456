/*
 * Encodes one step of the message in ASCII mode (mode 0), reading and advancing the shared
 * context's position. Each call either packs two digits into one codeword, writes one character as
 * one or two codewords, or writes a latch codeword and switches mode. After a latch the position
 * stays put, so the next call encodes the same character in the new mode.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

/**
 * This class is used to encode data in ASCII mode.
 *
 */
final class AsciiEncoder implements Encoder {

    /**
     * Requires both characters to be digits and throws IllegalArgumentException otherwise. The
     * first check throws at once; a non-digit second falls to the final throw.
     */
    private static char encodeDigitPair(char first, char second)
    {
        char c;
        if (CharacterModeEncoder.isDigit(first))
        {
            if (CharacterModeEncoder.isDigit(second))
            {
                // '\n' has value 10, so the pair's value is 0..99 and the codeword is 130..229;
                // for example '4','7' gives 4*10+7+130 = 177.
                c = (char)((first - '0') * '\n' + (second - '0') + 130);
                return c;
            }
        }
        else {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern() + first + second);
        }
        throw new IllegalArgumentException(StringDecryptor._se_v1("").intern() + first + second);
    }

    public int getEncodingMode() {
        return 0;
    }

    @Override
    public void encode(EncodingContext context) {
        int i = CharacterModeEncoder.countLeadingDigits(context.getMessage(), context.pos);
        // A run of at least two digits always pairs the first two, whatever mode
        // selectEncodingMode would choose.
        if (i >= 2) {
            context.writeChar(
                    encodeDigitPair(context.getMessage().charAt(context.pos),
                            context.getMessage().charAt(context.pos + 1)));
            context.pos += 2;
            return;
        } else {
            // i is reused to hold the current character.
            i = context.getCurrentChar();
            int j = CharacterModeEncoder.selectEncodingMode(context.getMessage(),
                    context.pos, getEncodingMode());
            // Each target mode 1..5 has its own latch codeword. Any other value throws
            // IllegalStateException.
            if (j != getEncodingMode()) {
                if (j != 1)
                {
                    if (j != 2)
                    {
                        if (j != 3)
                        {
                            if (j != 4)
                            {
                                if (j == 5)
                                {
                                    context.writeChar('ç');
                                    context.switchMode(5);
                                    return;
                                }
                                throw new IllegalStateException(StringDecryptor._se_v1("").intern() + j);
                            }
                            context.writeChar('ð');
                            context.switchMode(4);

                            return;
                        }
                        context.writeChar('î');
                        context.switchMode(3);

                        return;
                    }
                    context.writeChar('ï');
                    context.switchMode(2);
                    return;
                }
                context.writeChar('æ');
                context.switchMode(1);
            } else {
                // Characters that isHighAscii accepts need two codewords: a shift codeword, then
                // the value minus 127. For example, 200 gives 'ë' and then 73.
                if (CharacterModeEncoder.isHighAscii((char)i))
                {
                    context.writeChar('ë');
                    context.writeChar((char)(i - 128 + 1));
                    context.pos += 1;
                    return;
                }
                // Plain characters are offset by one; 'A' (65) becomes 66.
                context.writeChar((char)(i + 1));
                context.pos += 1;
            }
        }
    }
}
