/*
 * One immutable step of a cost-driven bit encoder. Each state holds the tail of a Token chain, the
 * current mode, the number of bytes in a binary shift that is still open, and the total bit cost
 * so far. Callers grow candidate states with advance, switchMode and addBinaryShift, then compare
 * them with isCheaperThan. They call encode on the state they keep, which closes any open shift
 * and writes the chain into a BitArray.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.util.ArrayUtils;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

final class EncoderState {
    /**
     * advance flushes the open shift as soon as it reaches this many bytes.
     */
    private static final int MAX_UNMATCHED_TOKENS_COUNT = 2078;
    /**
     * Starting point: the INITIAL token, mode 0, no open shift and zero cost.
     */
    static final EncoderState INITIAL_STATE = new EncoderState(Token.INITIAL, 0, 0, 0);
    private final int cost;
    private final int mode;
    /**
     * Bytes taken into the open shift that are not yet written as a token; 0 means no shift is
     * open.
     */
    private final int shift;
    private final Token token;

    private EncoderState(Token token, int mode, int shift, int cost) {
        this.token = token;
        this.mode = mode;
        this.shift = shift;
        this.cost = cost;
    }

    int getShift() {
        return this.shift;
    }

    /**
     * finishShift(data.length) first closes any open shift. The loop then walks the chain backward
     * through previous(), and addFirst puts the tokens back in forward order before each one
     * appends its bits.
     */
    BitArray encode(byte[] data) {
        Deque linkedList = new LinkedList();
        for (Token current = finishShift(data.length).token; current != null; current = current.previous()) {
            linkedList.addFirst(current);
        }
        BitArray bitArray = new BitArray();
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            ((Token) it.next()).appendTo(bitArray, data);
        }
        return bitArray;
    }

    /**
     * index is the position of the byte being taken into the shift. The cost of that byte depends
     * only on the current shift count. At shift 0 or 31 it costs 18, so the first and the 32nd
     * byte cost 18. At shift 62, the 63rd byte, it costs 9. Every other byte costs 8.
     */
    EncoderState advance(int index) {
        Token token = this.token;
        int mode = this.mode;
        int cost = this.cost;
        if (mode == 4 || mode == 2) {
            // transition entries hold the bit count in the high 16 bits and the code in the low 16 bits
            int transition = EncodingTables.TRANSITIONS[mode][0];
            int transitionBits = transition >> 16;
            token = token.add(transition & 65535, transitionBits);
            cost += transitionBits;
            mode = 0;
        }
        EncoderState next = new EncoderState(token, mode, this.shift + 1, cost + ((this.shift == 0 || this.shift == 31) ? 18 : this.shift == 62 ? 9 : 8));
        // Closing with index + 1 makes the flushed token end just after the byte added by this
        // call.
        return next.shift == MAX_UNMATCHED_TOKENS_COUNT ? next.finishShift(index + 1) : next;
    }

    /**
     * The latch bits are only added when the mode really changes. The value then takes 4 bits in
     * mode 2 and 5 bits otherwise, and the resulting state has no open shift.
     */
    EncoderState switchMode(int newMode, int value) {
        int cost = this.cost;
        Token token = this.token;
        int mode = this.mode;
        if (newMode != mode) {
            int transition = EncodingTables.TRANSITIONS[mode][newMode];
            int transitionBits = transition >> 16;
            token = token.add(65535 & transition, transitionBits);
            cost += transitionBits;
        }
        int valueBits = newMode == 2 ? 4 : 5;
        return new EncoderState(token.add(value, valueBits), newMode, 0, cost + valueBits);
    }

    /**
     * Adds the bits needed to latch into the other state's mode, plus a penalty of 10. The penalty
     * applies when the other state has an open shift and this one has none, or when this one's
     * shift is longer. Ties count as cheaper. For example, if the latch costs 5 and this cost is
     * 20 with no shift, against a cost of 30 with shift 2, the total is 20+5+10=35, so the result
     * is false.
     */
    boolean isCheaperThan(EncoderState encoderState) {
        int newCost = this.cost + (EncodingTables.TRANSITIONS[this.mode][encoderState.mode] >> 16);
        if (encoderState.shift > 0 && (this.shift == 0 || this.shift > encoderState.shift)) {
            newCost += 10;
        }
        return newCost <= encoderState.cost;
    }

    int getCost() {
        return this.cost;
    }

    /**
     * The shifted bytes run from index - shift for shift bytes. For example, index 10 with shift 3
     * covers bytes 7, 8 and 9, and the cost is left unchanged.
     */
    EncoderState finishShift(int index) {
        if (this.shift == 0) {
            return this;
        }
        Token shifted = this.token.addBinaryShift(index - this.shift, this.shift);
        return new EncoderState(shifted, this.mode, 0, this.cost);
    }

    /**
     * The shift code is taken from SHIFT_CODES and is written in 4 bits in mode 2, 5 bits
     * otherwise. It is only added when mode and shiftIndex fall inside the table. The value always
     * takes 5 bits, and the cost grows by shiftBits + 5.
     */
    EncoderState addBinaryShift(int shiftIndex, int value) {
        Token token = this.token;
        int shiftBits = this.mode == 2 ? 4 : 5;
        if (this.mode >= 0) {
            int[][] shiftCodes = EncodingTables.SHIFT_CODES;
            if (this.mode < shiftCodes.length && shiftIndex >= 0 && shiftIndex < shiftCodes[this.mode].length) {
                token = token.add(shiftCodes[this.mode][shiftIndex], shiftBits);
            }
        }
        return new EncoderState(token.add(value, 5), this.mode, 0, this.cost + shiftBits + 5);
    }

    int getMode() {
        return this.mode;
    }

    @Override
    public String toString() {
        // Throws when mode has no entry in MODE_NAMES; otherwise it formats the mode name, cost
        // and shift.
        if (!ArrayUtils.isValidIndex(EncodingTables.MODE_NAMES, this.mode)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return String.format(Locale.ENGLISH, StringDecryptor._se_v1("").intern(), new Object[]{EncodingTables.MODE_NAMES[this.mode], Integer.valueOf(this.cost), Integer.valueOf(this.shift)});
    }
}
