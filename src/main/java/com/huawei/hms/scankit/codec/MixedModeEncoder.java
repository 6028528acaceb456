/*
 * Maps each character to Data Matrix Text values. Space, digits and lower-case letters take one
 * value each, other ASCII characters take a shift value plus one value, and characters above 127
 * take an upper-shift pair first.
 */
package com.huawei.hms.scankit.codec;

/**
 * Data Matrix Text encodation (mode 2): the C40 scheme with the lower-case letters in the basic set.
 */
final class MixedModeEncoder extends C40Encoder {
    @Override
    public int getSegmentLength() {
        return 2;
    }

    /**
     * Returns how many values it appended to sb. The order of the tests matters, because each
     * range test only sees characters that earlier tests let through.
     */
    @Override
    int encodeChar(char c, StringBuilder sb) {
        if (c == ' ') {
            sb.append((char) 3);
            return 1;
        }
        if (c >= '0' && c <= '9') {
            sb.append((char) (c - '0' + 4));
            return 1;
        }
        if (c >= 'a' && c <= 'z') {
            sb.append((char) (c - 'a' + 14));
            return 1;
        }
        if (c < ' ') {
            sb.append((char) 0);
            sb.append(c);
            return 2;
        }
        if (c >= '!' && c <= '/') {
            sb.append((char) 1);
            sb.append((char) (c - '!'));
            return 2;
        }
        if (c >= ':' && c <= '@') {
            sb.append((char) 1);
            sb.append((char) (c - ':' + 15));
            return 2;
        }
        if (c >= '[' && c <= '_') {
            sb.append((char) 1);
            sb.append((char) (c - '[' + 22));
            return 2;
        }
        if (c == '`') {
            sb.append((char) 2);
            sb.append((char) 0);
            return 2;
        }
        if (c >= 'A' && c <= 'Z') {
            sb.append((char) 2);
            sb.append((char) (c - 'A' + 1));
            return 2;
        }
        // Only '{' through 127 reach this test; they map to 27..31 after shift 2, so '~' gives 2,
        // 30.
        if (c <= 127) {
            sb.append((char) 2);
            sb.append((char) (c - '{' + 27));
            return 2;
        }
        // Upper shift, then the character less 128
        sb.append((char) 1);
        sb.append((char) 30);
        // For example, 'é' (233) gives 1, 30, then 105 ('i') gives 22, so three values are
        // returned.
        return 2 + encodeChar((char) (c - 128), sb);
    }
}
