/*
 * Growable bit vector packed into 32-bit int words, where bit i lives in word i / 32 at position i
 * & 31. The size field counts logical bits, while the word array may hold extra padding bits.
 * Append methods grow storage through ensureCapacity and advance size. The set, get, range and
 * search methods index the existing words directly without growing them. Range checks, run scans
 * and reverse work a word at a time with masks.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.util.ArrayUtil;

import java.util.Arrays;

public final class BitArray implements Cloneable {

    private int[] bits;

    private int size;

    private int[] savedBits;

    public BitArray() {
        size = 0;
        bits = new int[1];
    }

    public BitArray(int size) {
        this.size = size;
        this.bits = makeArray(size);
    }

    BitArray(int[] bits, int size) {
        this.bits = bits;
        this.size = size;
    }

    /**
     * Grows only when size exceeds the current capacity in bits, reallocating to ceil(size / 32)
     * words, so single-bit appends reallocate about once per 32 bits.
     */
    private void ensureCapacity(int size) {
        if (size > bits.length * 32) {
            int[] newBits = makeArray(size);
            System.arraycopy(bits, 0, newBits, 0, bits.length);
            bits = newBits;
        }
    }

    /**
     * Each pass clears the lowest set bit with n & (n - 1), so the loop runs once per set bit: n =
     * 12 (binary 1100) returns 2.
     */
    private int bitCount(int n) {
        int cnt = 0;
        while (n > 0) {
            n &= (n - 1);
            cnt++;
        }
        return cnt;
    }

    private static int[] makeArray(int size) {
        return new int[(size + 31) / 32];
    }

    public int getSize() {
        return size;
    }

    public int getSizeInBytes() {
        return (size + 7) / 8;
    }

    public void clearAll() {
        int arrayLength = bits.length;
        for (int i = 0; i < arrayLength; i++) {
            bits[i] = 0;
        }
    }

    public void setBit(int bit) {
        // No bounds check against size, and size is not changed; bit must fall inside the
        // allocated words.
        bits[bit / 32] |= 1 << (bit & 0x1f);
    }

    public void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        }
        // Bits are appended most significant first, so value 5 with numBits 3 appends 1, 0, 1.
        ensureCapacity(size + numBits);
        for (int numBitsLeft = numBits; numBitsLeft > 0; numBitsLeft--) {
            appendBit(((value >> (numBitsLeft - 1)) & 0x01) == 1);
        }
    }

    /**
     * Reads 8 bits per byte starting at bitOffset, with the first bit becoming the byte's high
     * bit: bits 1,0,0,0,0,0,0,1 give 0x81.
     */
    public void toBytes(int bitOffset, byte[] array, int offset, int numBytes) {
        for (int i = 0; i < numBytes; i++) {
            int theByte = 0;
            for (int j = 0; j < 8; j++) {
                if (getBit(bitOffset)) {
                    theByte |= 1 << (7 - j);
                }
                bitOffset++;
            }
            array[offset + i] = (byte) theByte;
        }
    }

    public void appendBitArray(BitArray other) {
        int otherSize = other.size;
        ensureCapacity(size + otherSize);
        for (int i = 0; i < otherSize; i++) {
            appendBit(other.getBit(i));
        }
    }

    public void unsetBit(int bit) {
        bits[bit / 32] -= 1 << (bit & 0x1f);
    }

    public void appendBit(boolean bit) {
        ensureCapacity(size + 1);
        if (bit) {
            // Only a true bit writes to the word; a false bit just advances size, leaving whatever
            // the slot already holds.
            bits[size / 32] |= 1 << (size & 0x1f);
        }
        size++;
    }

    public void set(int bit) {
        setBit(bit);
    }

    public boolean get(int i) {
        return getBit(i);
    }

    public boolean getBit(int i) {
        return (bits[i / 32] & (1 << (i & 0x1f))) != 0;
    }

    /**
     * end is exclusive and bounded by size, and an empty range returns true. With all true, every
     * bit in the range must equal value. With all false, value is ignored and set bits are
     * counted; the method fails once the count exceeds (end - start) / 10, taken after end is
     * decremented, so start 0, end 21 allows 2.
     */
    public boolean isRange(int start, int end, boolean value, boolean all) {
        if (end < start || start < 0 || end > size) {
            throw new IllegalArgumentException();
        }
        if (end == start) {
            return true;
        }
        end--;
        int firstInt = start / 32;
        int lastInt = end / 32;
        int cnt = 0;
        for (int i = firstInt; i <= lastInt; i++) {
            int firstBit = i > firstInt ? 0 : start & 0x1f;
            int lastBit = i < lastInt ? 31 : end & 0x1f;
            // Ones from firstBit to lastBit inclusive: 3 and 5 give 64 - 8 = 56. When lastBit is
            // 31, 2 << 31 overflows to 0, and 0 - (1 << firstBit) still leaves every bit from
            // firstBit upward set.
            int mask = (2 << lastBit) - (1 << firstBit);
            if (!all) {
                cnt += bitCount(bits[i] & mask);
                if (cnt > (end - start) / 10) {
                    return false;
                }
            }
            if (all) {
                if ((bits[i] & mask) != (value ? mask : 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the first set index at or after from, or size if none; a hit in the padding bits is
     * clamped to size.
     */
    public int getNextSet(int from) {
        if (from >= size) {
            return size;
        }
        int bitsOffset = from / 32;
        if (!ArrayUtil.isValidIndex(bits, bitsOffset)) {
            return -1;
        }
        int currentBits = bits[bitsOffset];
        int bitsLimit = size;
        // -(1 << k) has ones at positions k and above, which drops bits before from; from 35 masks
        // word 1 with -(1 << 3).
        currentBits &= -(1 << (from & 0x1f));
        while (currentBits == 0) {
            bitsOffset++;
            if (bitsOffset == bits.length) {
                return size;
            }
            if (ArrayUtil.isValidIndex(bits, bitsOffset)) {
                currentBits = bits[bitsOffset];
            }
        }
        int result = (bitsOffset * 32) + Integer.numberOfTrailingZeros(currentBits);
        return result > bitsLimit ? bitsLimit : result;
    }

    public int getNextUnset(int from) {
        if (from >= size) {
            return size;
        }
        int bitsOffset = from / 32;
        if (!ArrayUtil.isValidIndex(bits, bitsOffset)) {
            return -1;
        }
        // Inverting the word turns the search for a clear bit into the same set-bit scan used by
        // getNextSet.
        int currentBits = ~bits[bitsOffset];
        int bitsLimit = size;
        currentBits &= -(1 << (from & 0x1f));
        while (currentBits == 0) {
            bitsOffset++;
            if (bitsOffset == bits.length) {
                return size;
            }
            if (ArrayUtil.isValidIndex(bits, bitsOffset)) {
                currentBits = ~bits[bitsOffset];
            }
        }
        int result = (bitsOffset * 32) + Integer.numberOfTrailingZeros(currentBits);
        return result > bitsLimit ? bitsLimit : result;
    }

    public void setRange(int start, int end) {
        if (end < start || start < 0 || end > size) {
            throw new IllegalArgumentException();
        }
        if (end == start) {
            return;
        }
        end--;
        int firstInt = start / 32;
        int lastInt = end / 32;
        for (int i = firstInt; i <= lastInt; i++) {
            int firstBit = i > firstInt ? 0 : start & 0x1f;
            int lastBit = i < lastInt ? 31 : end & 0x1f;
            int mask = (2 << lastBit) - (1 << firstBit);
            bits[i] |= mask;
        }
    }

    public void setWord(int n, int newBits) {
        // n is a bit index, not a word index, and the whole word containing bit n is replaced.
        bits[n / 32] = newBits;
    }

    public void xor(BitArray other) {
        if (size == other.size) {
            for (int i = 0; i < bits.length; i++) {
                bits[i] ^= other.bits[i];
            }
        } else {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        }
    }

    public void saveState() {
        this.savedBits = this.bits;
    }

    public void restoreState() {
        this.bits = this.savedBits;
    }

    /**
     * Sets bit i when it is clear and bit i + 1 is set, so 0,0,1,1 becomes 0,1,1,1.
     */
    public void markRunStarts() {
        for (int i = 0; i < size - 1; i++) {
            if (!getBit(i) && getBit(i + 1)) {
                setBit(i);
            }
        }
    }

    /**
     * Clears bit i when it is set and bit i + 1 is clear, so 1,1,0 becomes 1,0,0.
     */
    public void markRunEnds() {
        for (int i = 0; i < size - 1; i++) {
            if (getBit(i) && !getBit(i + 1)) {
                unsetBit(i);
            }
        }
    }
    public int[] getBitsArray() {
        return bits;
    }

    @Override
    public BitArray clone() {
        return new BitArray(bits.clone(), size);
    }

    @Override
    public int hashCode() {
        return 31 * size + Arrays.hashCode(bits);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitArray)) {
            return false;
        }
        BitArray other = (BitArray) o;
        return size == other.size && Arrays.equals(bits, other.bits);
    }

    /**
     * Mirrors the logical bits so that old bit size - 1 becomes bit 0. Each used word is
     * bit-reversed by swap stages of 1, 2, 4, 8 and 16 bits and stored at the mirrored word index.
     * If size is not a multiple of 32, everything then shifts down by the padding count: size 40
     * uses two words and shifts by 24.
     */
    public void reverse() {
        int[] newBits = new int[bits.length];
        int size = (this.size - 1) / 32;
        int newOffset = size + 1;
        for (int i = 0; i < newOffset; i++) {
            long x = bits[i] & 0xFFFFFFFFL;
            x = ((x & 0x55555555L) << 1) | ((x >> 1) & 0x55555555L);
            x = ((x & 0x33333333L) << 2) | ((x >> 2) & 0x33333333L);
            x = ((x & 0x0f0f0f0fL) << 4) | ((x >> 4) & 0x0f0f0f0fL);
            x = ((x & 0x00ff00ffL) << 8) | ((x >> 8) & 0x00ff00ffL);
            x = ((x & 0x0000ffffL) << 16) | ((x >> 16) & 0x0000ffffL);
            newBits[size - i] = (int) x;
        }
        if (this.size != newOffset * 32) {
            int leftOffset = newOffset * 32 - this.size;
            int currentInt = newBits[0] >>> leftOffset;
            for (int i = 1; i < newOffset; i++) {
                int nextInt = newBits[i];
                // The lowest leftOffset bits of the next word fill the top positions of the
                // current one.
                currentInt |= nextInt << (32 - leftOffset);
                newBits[i - 1] = currentInt;
                currentInt = nextInt >>> leftOffset;
            }
            newBits[newOffset - 1] = currentInt;
        }
        bits = newBits;
    }

    @Override
    public String toString() {
        // Capacity allows one character per bit plus a space before each group of 8, including one
        // before bit 0.
        StringBuilder result = new StringBuilder(size + (size / 8) + 1);
        for (int i = 0; i < size; i++) {
            if ((i & 0x07) == 0) {
                result.append(' ');
            }
            result.append(getBit(i) ? 'X' : '.');
        }
        return result.toString();
    }

}
