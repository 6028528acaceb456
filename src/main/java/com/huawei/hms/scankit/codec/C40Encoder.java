/*
 * Packs characters into C40 values, three values per two codewords, as directed by an
 * EncodingContext. encode reads characters from pos and turns each into one or more values with
 * encodeChar. It buffers the values, and after every character it checks the codewords the
 * complete triplets would need against the symbol's data capacity. At the end of input it
 * backtracks trailing characters by their remainder, and at a triplet boundary it asks
 * CharacterModeEncoder whether another mode fits better. finishEncoding then writes whole triplets
 * through packTriplet and signals mode 0.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.util.LogUtil;

class C40Encoder implements Encoder {

    /**
     * Drops the last character's lastCharSize values from the end of postResult and steps pos back
     * one. It then encodes the character now at pos into the scratch builder sb only to learn its
     * value count, which it returns as the size for the caller loop's next removal. Symbol info is
     * reset because the projected codeword count has changed.
     */
    private int backtrackAndEncode(
            EncodingContext encodingContext, StringBuilder postResult, StringBuilder sb, int lastCharSize) {
        int curLen = postResult.length();
        postResult.delete(curLen - lastCharSize, curLen);
        encodingContext.pos--;
        char c = encodingContext.getCurrentChar();
        lastCharSize = encodeChar(c, sb);
        encodingContext.resetSymbolInfo();
        return lastCharSize;
    }

    private static String packTriplet(CharSequence postResult, int index) {
        // Combines three values as 1600*a + 40*b + c + 1 and splits the result into a high and a
        // low byte. For 'A', 'B', 'C' (14, 15, 16) that gives 23017, which splits into 89 and 233.
        // The largest case, 39, 39, 39, gives 64000, so the high byte stays below 256.
        int firstByte = 1600 * postResult.charAt(index)
                + 40 * postResult.charAt(index + 1)
                + postResult.charAt(index + 2)
                + 1;
        char chz = (char) (firstByte / 256);
        char chm = (char) (firstByte % 256);
        return new String(new char[] {chz, chm});
    }

    /**
     * Needs at least three buffered values; deleting them lets the next triplet start at index 0.
     */
    static void writeTriplet(EncodingContext context, StringBuilder postResult) {
        context.writeCodewords(packTriplet(postResult, 0));
        postResult.delete(0, 3);
    }

    /**
     * Also acts as this encoder's mode number, which encode compares with the mode
     * CharacterModeEncoder.selectEncodingMode picks.
     */
    public int getSegmentLength() {
        return 1;
    }

    /**
     * Appends the values for c and returns how many it appended. Space, digits and A-Z take one
     * value each: space is 3, '0'..'9' are 4..13 and 'A'..'Z' are 14..39. Other ASCII characters
     * take a set value 0, 1 or 2 plus an index, so '!' gives 1, 0 and '`' gives 2, 0.
     */
    int encodeChar(char c, StringBuilder sb) {
        if (c == 32) {
            sb.append((char) 3);
            return 1;
        }
        if (c >= 48 && c <= 57) {
            sb.append((char) (c - 48 + 4));
            return 1;
        }
        if (c >= 65 && c <= 90) {
            sb.append((char) (c - 65 + 14));
            return 1;
        }
        if (c < 32) {
            sb.append((char) 0);
            sb.append(c);
            return 2;
        }
        if (c >= 33 && c <= 47) {
            sb.append((char) 1);
            sb.append((char) (c - 33));
            return 2;
        }
        if (c >= 58 && c <= 64) {
            sb.append((char) 1);
            sb.append((char) (c - 58 + 15));
            return 2;
        }
        if (c >= 91 && c <= 95) {
            sb.append((char) 1);
            sb.append((char) (c - 91 + 22));
            return 2;
        }
        if (c >= 96 && c <= 127) {
            sb.append((char) 2);
            sb.append((char) (c - 96));
            return 2;
        }
        // Above 127, a prefix is appended and c - 128 is encoded recursively, adding 2 to its
        // count. So 193 returns 3, because 65 ('A') returns 1.
        String cs = StringDecryptor.decrypt("").intern();
        sb.append(cs);
        char encoding;
        encoding = (char) (c - 128);
        return 2 + encodeChar(encoding, sb);
    }

    @Override
    public void encode(EncodingContext encodingContext) {
        StringBuilder postResult = new StringBuilder();
        while (encodingContext.hasMoreCharacters()) {
            char c = encodingContext.getCurrentChar();
            encodingContext.pos++;
            int lastCharSize = encodeChar(c, postResult);

            // Each complete triplet becomes two codewords, so 7 buffered values project 4
            // codewords; the partial triplet is not counted yet.
            int unwritten = (postResult.length() / 3) * 2;
            int curCodewordCount = encodingContext.getCodewordCount() + unwritten;
            encodingContext.updateSymbolInfo(curCodewordCount);
            int remaining = encodingContext.getSymbolInfo().getDataCapacity() - curCodewordCount;
            // A remainder of 2 is kept only when exactly 2 codewords remain. A remainder of 1 is
            // backtracked repeatedly, unless the last character took at most 3 values and exactly
            // 1 codeword remains.
            if (!encodingContext.hasMoreCharacters()) {
                StringBuilder removed = new StringBuilder();
                if (postResult.length() % 3 == 2) {
                    if (remaining < 2 || remaining > 2) {
                        lastCharSize = backtrackAndEncode(encodingContext, postResult, removed, lastCharSize);
                    }
                }
                while ((postResult.length() % 3) == 1 && ((lastCharSize <= 3 && remaining != 1) || lastCharSize > 3)) {
                    lastCharSize = backtrackAndEncode(encodingContext, postResult, removed, lastCharSize);
                }
                break;
            }
            // A mode change is weighed only on a triplet boundary, so no partial triplet is left
            // behind when another encoder takes over.
            if (postResult.length() % 3 == 0) {
                int newMode = CharacterModeEncoder
                        .selectEncodingMode(encodingContext.getMessage(), encodingContext.pos, getSegmentLength());
                if (newMode != getSegmentLength()) {
                    encodingContext.signalEncoderChange(0);
                    break;
                }
            }
        }
        finishEncoding(encodingContext, postResult);
    }

    void finishEncoding(EncodingContext context, StringBuilder postResult) {
        int unwritten = (postResult.length() / 3) * 2;
        final int rest = postResult.length() % 3;

        int curCodewordCount = context.getCodewordCount() + unwritten;
        context.updateSymbolInfo(curCodewordCount);
        final int remaining = context.getSymbolInfo().getDataCapacity() - curCodewordCount;
        // Remainder 2 is padded with a zero value into a full triplet. Remainder 1 with exactly
        // one codeword left is written as whole triplets only. Remainder 0 needs no padding.
        if (2 == rest) {
            postResult.append('\0'); // Pad the last triplet with a zero value
            while (postResult.length() >= 3) {
                writeTriplet(context, postResult);
            }
            if (context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe');
            }
        } else if (remaining == 1 && rest == 1) {
            while (postResult.length() >= 3) {
                writeTriplet(context, postResult);
            }
            if (context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe');
            }
            // The single leftover value is never written, so pos moves back and that character is
            // read again.
            context.pos--; // Step back one character
        } else if (rest == 0) {
            while (postResult.length() >= 3) {
                writeTriplet(context, postResult);
            }
            // Codeword 254 is written here even at the end of input if capacity is left.
            if (remaining > 0 || context.hasMoreCharacters()) {
                context.writeCodeword('\u00fe');
            }
        } else {
            // Reached when the remainder is 1 without exactly one codeword left. The exception is
            // caught and logged here, so execution still reaches the mode signal below.
            String cs = StringDecryptor.decrypt("").intern();
            try {
                throw new IllegalStateException(cs);
            }catch (Exception e){
                LogUtil.logError(StringDecryptor.decrypt("").intern(),
                        StringDecryptor.decrypt("").intern());
            }
        }
        context.signalEncoderChange(0);
    }
}
