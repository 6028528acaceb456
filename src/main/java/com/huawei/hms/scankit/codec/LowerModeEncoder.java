/*
 * Turns each accepted character into one value from 0 to 39 and writes the values in groups of
 * three through the inherited C40 helpers. getSegmentLength returns 3, which serves both as the
 * group size and as this mode's number.
 */
package com.huawei.hms.scankit.codec;

/**
 * Data Matrix X12 encodation (mode 3): CR, '*', '>', space, digits and capitals, three to two codewords.
 */
final class LowerModeEncoder extends C40Encoder {
    @Override
    public int getSegmentLength() {
        return 3;
    }

    @Override
    public void encode(EncodingContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            context.pos++;
            encodeChar(c, buffer);
            if (buffer.length() % 3 == 0) {
                writeTriplet(context, buffer);
                // After each full group, CharacterModeEncoder.selectEncodingMode decides from pos
                // onward; any mode other than 3 signals mode 0 and leaves the loop.
                int newMode = CharacterModeEncoder.selectEncodingMode(context.getMessage(), context.pos,
                    getSegmentLength());
                if (newMode != getSegmentLength()) {
                    context.signalEncoderChange(0);
                    break;
                }
            }
        }
        finishEncoding(context, buffer);
    }

    @Override
    int encodeChar(char c, StringBuilder sb) {
        if (c == '\r') {
            sb.append((char) 0);
        } else if (c == '*') {
            sb.append((char) 1);
        } else if (c == '>') {
            sb.append((char) 2);
        } else if (c == ' ') {
            sb.append((char) 3);
        } else if (c >= '0' && c <= '9') {
            // Digits map to 4-13 and capitals to 14-39, so '5' gives 9 and 'A' gives 14; any other
            // character throws through throwUnsupportedChar.
            sb.append((char) (c - '0' + 4));
        } else if (c >= 'A' && c <= 'Z') {
            sb.append((char) (c - 'A' + 14));
        } else {
            CharacterModeEncoder.throwUnsupportedChar(c);
        }
        return 1;
    }

    @Override
    void finishEncoding(EncodingContext context, StringBuilder buffer) {
        context.updateSymbolInfo();
        int available = context.getSymbolInfo().getDataCapacity() - context.getCodewordCount();
        // Because available was taken first, pos now moves back one character per value still in
        // buffer, leaving those characters for the mode that follows.
        context.pos -= buffer.length();
        // Writes the unlatch codeword 254 unless the remaining characters and free codewords are
        // equal and both 0 or 1.
        if (context.getRemainingCharacters() > 1 || available > 1 || context.getRemainingCharacters() != available) {
            context.writeCodeword('\u00fe');
        }
        // If no next mode has been set, it falls back to mode 0.
        if (context.getNextMode() < 0) {
            context.signalEncoderChange(0);
        }
    }
}
