/*
 * Carries the state of one symbol encoding: the input as Latin-1 chars, a read position, the
 * output codeword buffer, a pending mode and the chosen Version. Encoders read the char at pos,
 * append codewords to output and call selectVersion. That picks a Version big enough for the
 * codewords so far, given options and the grid bounds. mode holds -1 when no switch is pending;
 * setMode requests one and resetMode clears it. The second group of methods only forwards to the
 * first under other names.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.nio.charset.StandardCharsets;

final class EncodingContext {
    private GridPoint endPoint;

    private final String data;

    private final StringBuilder output;

    private EncodingOptions options;

    private int mode;

    private Version version;

    /**
     * Callers advance pos directly. Once pos reaches data.length(), currentChar throws
     * StringIndexOutOfBoundsException.
     */
    int pos;

    /**
     * Counts trailing chars of data that are held back from the encoders. remaining and
     * hasRemaining treat data as this much shorter. For example, 10 chars with a tail of 2 and pos
     * 5 leaves 3.
     */
    private int tailLength;

    private GridPoint startPoint;

    EncodingContext(String msg) {
        // ISO-8859-1 yields one byte per char and writes '?' for any char it cannot map. A '?'
        // byte whose source char is not '?' therefore marks input outside Latin-1, which is
        // rejected. sb.length() is the index of the char that produced the current byte.
        byte[] bytes = msg.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            // Masking with 0xff turns a signed byte back into 0–255. For example, byte -23 becomes
            // char 233.
            char c = (char) (b & 0xff);
            if (c == '?' && msg.charAt(sb.length()) != '\u003F') {
                throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
            }
            sb.append(c);
        }
        data = sb.toString();
        options = EncodingOptions.DEFAULT;
        output = new StringBuilder(msg.length());
        // -1 means no mode change is pending.
        mode = -1;
    }

    private int effectiveLength() {
        return data.length() - tailLength;
    }

    public int getOutputLength() {
        return output.length();
    }

    public void appendChar(char c) {
        output.append(c);
    }

    public void setTailLength(int newTailLength) {
        this.tailLength = newTailLength;
    }

    public void setOptions(EncodingOptions options) {
        this.options = options;
    }

    public void setGrid(GridPoint start, GridPoint end) {
        this.startPoint = start;
        this.endPoint = end;
    }

    public void appendString(String string) {
        output.append(string);
    }

    public StringBuilder getOutput() {
        return output;
    }

    public void setMode(int newMode) {
        this.mode = newMode;
    }

    public char currentChar() {
        return data.charAt(pos);
    }

    public void selectVersion(int dataSize) {
        // A new lookup happens only when no version is set yet or when dataSize exceeds the
        // current version's total codewords. For example, with 18 total codewords a request for 18
        // keeps the version, while 19 calls findVersion again.
        if (version == null || dataSize > version.getTotalCodewords()) {
            this.version = Version.findVersion(dataSize, options, startPoint, endPoint, true);
        }
    }

    public String getData() {
        return data;
    }

    public int getMode() {
        return mode;
    }

    public int remaining() {
        return effectiveLength() - pos;
    }

    public Version getVersion() {
        return version;
    }

    public boolean hasRemaining() {
        return pos < effectiveLength();
    }

    public void resetMode() {
        this.mode = -1;
    }

    public void clearVersion() {
        version = null;
    }

    public void selectVersion() {
        // Sizes the version to the codewords written so far.
        selectVersion(getOutputLength());
    }

    // The names the encoders call the members above by.

    public String getMessage() {
        return getData();
    }

    public char getCurrentChar() {
        return currentChar();
    }

    public void writeChar(char c) {
        appendChar(c);
    }

    public void writeCodeword(char c) {
        appendChar(c);
    }

    public void writeCodewords(String codewords) {
        appendString(codewords);
    }

    public void switchMode(int newMode) {
        setMode(newMode);
    }

    public void signalEncoderChange(int newMode) {
        setMode(newMode);
    }

    public int getNextMode() {
        return getMode();
    }

    public void consumeNextMode() {
        resetMode();
    }

    public boolean hasMoreChars() {
        return hasRemaining();
    }

    public boolean hasMoreCharacters() {
        return hasRemaining();
    }

    public boolean hasMore() {
        return hasRemaining();
    }

    public int getCodewordCount() {
        return getOutputLength();
    }

    public StringBuilder getCodewords() {
        return getOutput();
    }

    public Version getSymbolInfo() {
        return getVersion();
    }

    public void updateSymbolInfo() {
        selectVersion();
    }

    public void updateSymbolInfo(int dataSize) {
        selectVersion(dataSize);
    }

    public void setCodewordCount(int dataSize) {
        selectVersion(dataSize);
    }

    public void resetSymbolInfo() {
        clearVersion();
    }

    public int getRemainingCharacters() {
        return remaining();
    }

    public void setBounds(GridPoint start, GridPoint end) {
        setGrid(start, end);
    }
}
