/*
 * Turns a text string into a string of codewords by running six per-mode encoders over a shared
 * EncodingContext, then pads the result to the chosen symbol's data capacity. encodeText drives
 * the loop: the encoder at the current mode index consumes input until the context signals a next
 * mode, which becomes the new index. selectEncodingMode is a look-ahead that picks a mode from 0
 * to 5 by summing estimated codeword costs per character. The isX predicates define which
 * characters each mode packs cheaply.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.util.ArrayChecks;

import java.util.Arrays;

public final class CharacterModeEncoder {

    /**
     * Pad randomization adds 1 + (149 * position mod 253) to the char and wraps above 254. For
     * 0x81 (129) at position 5: 745 mod 253 = 239, the shift is 240, and 129 + 240 = 369, minus
     * 254 gives 115.
     */
    private static char shiftChar(char currentChar, int position) {
        int offset = position * 149;
        int mod253 = offset % 253;
        int shiftValue = 1 + mod253;
        int newChar = currentChar + shiftValue;
        if (newChar > 254) {
            newChar -= 254;
        }
        return (char) newChar;
    }

    /**
     * Counts consecutive digits starting at startPos and returns 0 when startPos is past the end;
     * for "12a" from 0 the result is 2.
     */
    public static int countLeadingDigits(CharSequence msg, int startPos) {
        int msgLength = msg.length();
        int digitCount = 0;

        if (startPos < msgLength) {
            char currentChar = msg.charAt(startPos);
            while (isDigit(currentChar) && startPos < msgLength) {
                digitCount++;
                startPos++;
                if (startPos < msgLength) {
                    currentChar = msg.charAt(startPos);
                }
            }
        }
        return digitCount;
    }

    /**
     * Estimates, for each mode index 0 to 5, the codewords needed for the text from startPosition
     * and returns the cheapest mode; with no text left it keeps currentMode. The current mode
     * starts at cost 0 and the others pay a switch cost, so a change must save enough to win.
     * currentMode must lie in 0..5 because it indexes the cost array.
     */
    static int selectEncodingMode(CharSequence message, int startPosition, int currentMode) {
        if (startPosition >= message.length()) {
            return currentMode;
        }

        float[] modeCosts;
        if (currentMode == 0) {
            modeCosts = new float[] {0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.25F};
        } else {
            modeCosts = new float[] {1.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.25F};
            modeCosts[currentMode] = 0.0F;
        }

        int charsScanned = 0;
        int currentPos = startPosition;

        while (true) {
            currentPos = startPosition + charsScanned;
            // At the end of the text, mode 0 wins if it ties the minimum; otherwise a unique
            // minimum is checked among modes 5, 4, 2 and 3 in that order, and mode 1 is returned
            // if none of them holds it.
            if (currentPos == message.length()) {
                byte[] parityBits = new byte[6];
                int[] modeAssignments = new int[6];
                int minCost = findMinimumCosts(modeCosts, modeAssignments, Integer.MAX_VALUE, parityBits);
                int parityCount = sumBytes(parityBits);

                try {
                    if (ArrayChecks.isValidIndex(modeAssignments, 0) && modeAssignments[0] == minCost) {
                        return 0;
                    }
                } catch (ArrayIndexOutOfBoundsException aioob0) {
                    throw aioob0;
                }

                if (parityCount == 1) {
                    try {
                        if (ArrayChecks.isValidIndex(parityBits, 5) && parityBits[5] > 0) {
                            return 5;
                        }
                    } catch (ArrayIndexOutOfBoundsException aioob5) {
                        throw aioob5;
                    }
                }

                if (parityCount == 1) {
                    try {
                        if (ArrayChecks.isValidIndex(parityBits, 4) && parityBits[4] > 0) {
                            return 4;
                        }
                    } catch (ArrayIndexOutOfBoundsException aioob4) {
                        throw aioob4;
                    }
                }

                if (parityCount == 1) {
                    try {
                        if (ArrayChecks.isValidIndex(parityBits, 2) && parityBits[2] > 0) {
                            return 2;
                        }
                    } catch (ArrayIndexOutOfBoundsException aioob2) {
                        throw aioob2;
                    }
                }

                if (parityCount == 1) {
                    try {
                        if (ArrayChecks.isValidIndex(parityBits, 3) && parityBits[3] > 0) {
                            return 3;
                        }
                    } catch (ArrayIndexOutOfBoundsException aioob3) {
                        throw aioob3;
                    }
                }

                return 1;
            }

            char currentChar = message.charAt(currentPos);
            charsScanned++;

            // Mode 0 packs two digits per codeword, so each digit costs 0.5, and any other char
            // first rounds the cost up to a whole codeword. For "1A": 0.5, then ceil to 1 plus 1
            // gives 2.
            if (isDigit(currentChar)) {
                modeCosts[0] += 1.0F / 2.0F;
            } else if (isHighAscii(currentChar)) {
                modeCosts[0] = (float) Math.ceil(modeCosts[0]);
                modeCosts[0] += 2.0F;
            } else {
                modeCosts[0] = (float) Math.ceil(modeCosts[0]);
                modeCosts[0] += 1.0F;
            }

            if (1 < modeCosts.length) {
                // Modes 1 to 3 pack three chars into two codewords, so chars in their set cost 2/3
                // each; other chars cost more, and chars 128 to 255 cost more again.
                if (isUpperAlnumOrSpace(currentChar)) {
                    modeCosts[1] += 2.0F / 3.0F;
                } else if (isHighAscii(currentChar)) {
                    modeCosts[1] += 2.0F / 3.0F + 2.0F;
                } else {
                    modeCosts[1] += 1.0F / 3.0F + 1.0F;
                }
            }

            if (2 < modeCosts.length) {
                if (isLowerAlnumOrSpace(currentChar)) {
                    modeCosts[2] += 2.0F / 3.0F;
                } else if (isHighAscii(currentChar)) {
                    modeCosts[2] += 2.0F / 3.0F + 2.0F;
                } else {
                    modeCosts[2] += 1.0F / 3.0F + 1.0F;
                }
            }

            if (3 < modeCosts.length) {
                if (isAlnumSpaceOrSeparator(currentChar)) {
                    modeCosts[3] += 2.0F / 3.0F;
                } else if (isHighAscii(currentChar)) {
                    modeCosts[3] += 1.0F / 3.0F + 4.0F;
                } else {
                    modeCosts[3] += 1.0F / 3.0F + 3.0F;
                }
            }

            if (4 < modeCosts.length) {
                // Mode 4 costs 3/4 per char in the range from space to '^'.
                if (isPrintableSymbolRange(currentChar)) {
                    modeCosts[4] += 3.0F / 4.0F;
                } else if (isHighAscii(currentChar)) {
                    modeCosts[4] += 4.25F;
                } else {
                    modeCosts[4] += 3.25F;
                }
            }

            if (5 < modeCosts.length) {
                // isReserved always returns false, so mode 5 grows by exactly 1 per char.
                if (isReserved(currentChar)) {
                    modeCosts[5] += 1.0F + 3.0F;
                } else {
                    modeCosts[5] += 1.0F;
                }
            }

            // From the fourth char on, costs are rounded up and a mode is returned as soon as one
            // clearly wins; otherwise the scan moves to the next char.
            if (charsScanned >= 4) {
                int[] currentMinCounts = new int[6];
                byte[] currentMinFlags = new byte[6];
                findMinimumCosts(modeCosts, currentMinCounts, Integer.MAX_VALUE, currentMinFlags);
                int currentMinCount = sumBytes(currentMinFlags);

                try {
                    // Mode 0 wins only when it is strictly cheaper than each of the other five.
                    if (currentMinCounts[0] < currentMinCounts[5]
                        && currentMinCounts[0] < currentMinCounts[1]
                        && currentMinCounts[0] < currentMinCounts[2]
                        && currentMinCounts[0] < currentMinCounts[3]
                        && currentMinCounts[0] < currentMinCounts[4]) {
                        return 0;
                    }
                } catch (ArrayIndexOutOfBoundsException aioob0) {
                    throw aioob0;
                }

                try {
                    // Mode 5 wins when it is cheaper than mode 0 or when none of modes 1 to 4 ties
                    // at the minimum.
                    if (currentMinCounts[5] < currentMinCounts[0]
                        || currentMinFlags[1] + currentMinFlags[2] + currentMinFlags[3] + currentMinFlags[4] == 0) {
                        return 5;
                    }
                } catch (ArrayIndexOutOfBoundsException aioob5) {
                    throw aioob5;
                }

                if (currentMinCount == 1 && currentMinFlags[4] > 0) {
                    return 4;
                }

                if (currentMinCount == 1 && currentMinFlags[2] > 0) {
                    return 2;
                }

                if (currentMinCount == 1 && currentMinFlags[3] > 0) {
                    return 3;
                }

                // Mode 1 needs a margin of more than one codeword over modes 0, 2, 4 and 5; a tie
                // with mode 3 is settled by looking further ahead.
                if (currentMinCounts[1] + 1 < currentMinCounts[0]
                    && currentMinCounts[1] + 1 < currentMinCounts[5]
                    && currentMinCounts[1] + 1 < currentMinCounts[4]
                    && currentMinCounts[1] + 1 < currentMinCounts[2]) {
                    if (currentMinCounts[1] < currentMinCounts[3]) {
                        return 1;
                    }
                    if (currentMinCounts[1] == currentMinCounts[3]) {
                        // Scans on from one past the next char. A '\r', '*' or '>' met before any
                        // char outside mode 3's set picks mode 3; otherwise mode 1 is chosen.
                        int lookahead = startPosition + charsScanned + 1;
                        while (lookahead < message.length()) {
                            char lookaheadChar = message.charAt(lookahead);
                            if (isSeparatorChar(lookaheadChar)) {
                                return 3;
                            }
                            if (!isAlnumSpaceOrSeparator(lookaheadChar)) {
                                break;
                            }
                            lookahead++;
                        }
                        return 1;
                    }
                }
            }
        }
    }

    /**
     * Gives the number of modes tied at the minimum, since findMinimumCosts sets each flag to at
     * most 1.
     */
    private static int sumBytes(byte[] bytes) {
        int sum = 0;
        for (int i = 0; i < 6; i++) {
            sum += bytes[i];
        }
        return sum;
    }

    /**
     * Rounds each cost up into intCosts and flags the modes equal to the running minimum, clearing
     * the flags whenever a lower cost appears. For costs {1.5, 2, 2, 3, 3, 1.25} the ints are {2,
     * 2, 2, 3, 3, 2}, the minimum is 2, and modes 0, 1, 2 and 5 are flagged.
     */
    private static int findMinimumCosts(float[] costs, int[] intCosts, int minCost, byte[] flags) {
        Arrays.fill(flags, (byte) 0);

        for (int i = 0; i < 6; i++) {
            intCosts[i] = (int) Math.ceil(costs[i]);
            int currentCost = intCosts[i];

            if (minCost > currentCost) {
                Arrays.fill(flags, (byte) 0);
                minCost = currentCost;
            }

            if (minCost == currentCost) {
                flags[i]++;
            }
        }

        return minCost;
    }

    public static String encodeText(String data, EncodingOptions options, GridPoint minSize, GridPoint maxSize) {
        Encoder[] encoders = new Encoder[] {
            new AsciiEncoder(),
            new C40Encoder(),
            new MixedModeEncoder(),
            new LowerModeEncoder(),
            new TextModeEncoder(),
            new Base256Encoder()
        };

        EncodingContext context = new EncodingContext(data);
        context.setOptions(options);
        context.setBounds(minSize, maxSize);

        // When the data has one of two header prefixes and also the shared suffix, a single marker
        // codeword (0xEC or 0xED) is written, the tail length is set to 2, and the read position
        // advances by 7.
        boolean hasFirstPrefix = data.startsWith(StringDecryptor._se_v1("").intern());
        String suffix = StringDecryptor._se_v1("").intern();
        if (hasFirstPrefix && data.endsWith(suffix)) {
            context.writeChar('\u00EC');
            context.setTailLength(2);
            context.pos = context.pos + 7;
        } else if (data.startsWith(StringDecryptor._se_v1("").intern()) && data.endsWith(suffix)) {
            context.writeChar('\u00ED');
            context.setTailLength(2);
            context.pos = context.pos + 7;
        }

        int currentOperation = 0;

        // Each pass runs the encoder for the current index. A non-negative next mode from the
        // context switches the index and is then consumed, so it is not applied twice.
        while (context.hasMore()) {
            if (currentOperation >= 0 && currentOperation < encoders.length) {
                encoders[currentOperation].encode(context);
            }

            if (context.getNextMode() >= 0) {
                currentOperation = context.getNextMode();
                context.consumeNextMode();
            }
        }

        int codewordCount = context.getCodewordCount();
        context.updateSymbolInfo();
        int targetCodewordCount = context.getSymbolInfo().getDataCapacity();

        // If space remains and encoding ended in mode 1, 2 or 3, 0xFE is written before padding;
        // modes 0, 4 and 5 get no such codeword here.
        if (codewordCount < targetCodewordCount
            && currentOperation != 0
            && currentOperation != 5
            && currentOperation != 4) {
            context.writeChar('\u00FE');
        }

        StringBuilder codewords = context.getCodewords();
        // The first pad codeword is plain 0x81. Later ones pass through shiftChar with their
        // 1-based position, so position 2 gives 129 + 46 = 175.
        if (codewords.length() < targetCodewordCount) {
            codewords.append('\u0081');
        }

        while (codewords.length() < targetCodewordCount) {
            codewords.append(shiftChar('\u0081', codewords.length() + 1));
        }

        return context.getCodewords().toString();
    }

    /**
     * Left-pads the hex code to four digits with a prefix of the padding string before building
     * the message; for U+00E9 the hex is "e9", so two padding chars are taken.
     */
    static void throwUnsupportedChar(char invalidChar) {
        String hexString = Integer.toHexString(invalidChar);
        int paddingCount = 4 - hexString.length();
        String hexPadding = StringDecryptor._se_v1("").intern();
        hexString = hexPadding.substring(0, paddingCount) + hexString;

        throw new IllegalArgumentException(
            (StringDecryptor._se_v1("").intern()) + invalidChar + (StringDecryptor._se_v1("").intern()) + hexString + ')');
    }

    static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    static boolean isHighAscii(char c) {
        return c >= 128 && c <= 255;
    }

    private static boolean isUpperAlnumOrSpace(char c) {
        return c == ' ' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z';
    }

    private static boolean isPrintableSymbolRange(char c) {
        return c >= ' ' && c <= '^';
    }

    private static boolean isLowerAlnumOrSpace(char c) {
        return c == ' ' || c >= '0' && c <= '9' || c >= 'a' && c <= 'z';
    }

    private static boolean isReserved(char c) {
        return false;
    }

    private static boolean isAlnumSpaceOrSeparator(char c) {
        return isSeparatorChar(c) || c == ' ' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z';
    }

    private static boolean isSeparatorChar(char c) {
        return c == '\r' || c == '*' || c == '>';
    }
}
