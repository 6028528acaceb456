/*
 * Builds the boolean module array for a Codabar message in three passes. It first checks the start
 * and stop characters, or adds them, then sizes the output from the body characters. Last, it
 * writes each character's seven-element pattern, looked up in CharTables, with one false module
 * between characters.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

public final class CodabarWriter extends AbstractBarcodeWriter {

    private static final char[] START_STOP_CHARS = new char[] {
        'A', 'B', 'C', 'D'
    };
    private static final char[] ALT_START_STOP_CHARS = new char[] {
        'T', 'N', '*', 'E'
    };
    private static final char[] ALLOWED_CHARS = new char[] {
        '/', ':', '+', '.'
    };
    private static final char DEFAULT_START_STOP = START_STOP_CHARS[0];

    @Override
    public boolean[] encodeBits(String contents) {
        // Messages shorter than two characters get the default start and stop character on both
        // ends, so "5" becomes "A5A" and "" becomes "AA".
        if (contents.length() < 2) {
            contents = DEFAULT_START_STOP + contents + DEFAULT_START_STOP;
        } else {
            char firstChar = Character.toUpperCase(contents.charAt(0));
            char lastChar = Character.toUpperCase(contents.charAt(contents.length() - 1));
            boolean firstInStartStopChars = CharTables.contains(START_STOP_CHARS, firstChar);
            boolean lastInStartStopChars = CharTables.contains(START_STOP_CHARS, lastChar);
            boolean firstInAltStartStopChars = CharTables.contains(ALT_START_STOP_CHARS, firstChar);
            boolean lastInAltStartStopChars = CharTables.contains(ALT_START_STOP_CHARS, lastChar);
            String message = StringDecryptor._se_v1("").intern();
            // A message that starts with A–D must also end with A–D, and one that starts with T,
            // N, * or E must end with one of those. Mixing the two sets, or ending with a guard
            // character that has no matching start, throws.
            if (firstInStartStopChars) {
                if (!lastInStartStopChars) {
                    throw new IllegalArgumentException(message);
                }
            } else if (firstInAltStartStopChars) {
                if (!lastInAltStartStopChars) {
                    throw new IllegalArgumentException(message);
                }
            } else {
                if (lastInStartStopChars || lastInAltStartStopChars) {
                    throw new IllegalArgumentException(message);
                }

                contents = DEFAULT_START_STOP + contents + DEFAULT_START_STOP;
            }
        }

        // The 20 stands for the first and last characters, which the loop skips. Digits, '-' and
        // '$' add 9 each, and the four punctuation characters add 10. Example: "A12B" gives 20 + 9
        // + 9 = 38, and then 3 gaps make 41 modules.
        int resultLength = 20;
        int index = 1;

        while (index < contents.length() - 1) {
            if (Character.isDigit(contents.charAt(index)) || contents.charAt(index) == '-' || contents.charAt(index) == '$') {
                resultLength += 9;
            } else {
                // Any other body character is rejected, including the letters A–D inside the
                // message.
                if (!CharTables.contains(ALLOWED_CHARS, contents.charAt(index))) {
                    throw new IllegalArgumentException(StringDecryptor._se_v1("").intern() + contents.charAt(index) + "");
                }

                resultLength += 10;
            }
            index++;
        }

        // Adds one separator module for each pair of adjacent characters.
        resultLength += contents.length() - 1;
        boolean[] result = new boolean[resultLength];
        int position = 0;

        for (int charIndex = 0; charIndex < contents.length(); ++charIndex) {
            char symbol = Character.toUpperCase(contents.charAt(charIndex));
            // The alternate guard set T, N, *, E is mapped onto A, B, C, D only at the first and
            // last positions, so both sets use the A–D patterns.
            if (charIndex == 0 || charIndex == contents.length() - 1) {
                switch (symbol) {
                    case 'E':
                        symbol = 'D';
                        break;
                    case 'N':
                        symbol = 'B';
                        break;
                    case 'T':
                        symbol = 'A';
                        break;
                    case '*':
                        symbol = 'C';
                }
            }

            // A symbol that is not in CharTables.SYMBOLS keeps code 0 and so produces seven narrow
            // elements.
            int code = 0;

            for (int symbolIndex = 0; symbolIndex < CharTables.SYMBOLS.length; ++symbolIndex) {
                if (symbol == CharTables.SYMBOLS[symbolIndex]) {
                    code = CharTables.PATTERNS[symbolIndex];
                    break;
                }
            }

            boolean isSpace = true;
            int elementWidth = 0;
            int line = 0;

            // A set bit marks a wide element, which takes two modules.
            while (line < 7) {
                result[position] = isSpace;
                ++position;
                // Java reads this as code >> (6 - line), so the first element uses bit 6.
                // elementWidth resets after each element, so a wide element writes exactly two
                // modules before the colour flips.
                if ((code >> 6 - line & 1) == 0 || elementWidth == 1) {
                    isSpace = !isSpace;
                    ++line;
                    elementWidth = 0;
                } else {
                    ++elementWidth;
                }
            }

            // No separator is written after the last character, which matches the length - 1 gaps
            // counted above.
            if (charIndex < contents.length() - 1) {
                result[position] = false;
                ++position;
            }
        }

        return result;
    }
}
