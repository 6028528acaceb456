/*
 * Builds exponent and log tables once so that multiplication is two lookups and an addition;
 * addition and subtraction are both XOR, as the field has characteristic 2.
 */
package com.huawei.hms.scankit.codec;

/**
 * Arithmetic in GF(2^m) by exponent and logarithm tables.
 */
final class GaloisField {
    private final int[] expTable;
    private final int[] logTable;
    private final int size;
    private final Polynomial zero;

    GaloisField(int primitive, int size) {
        this.size = size;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int x = 1;
        // Doubles x each step and reduces it by primitive when it overflows: with size 256 and
        // primitive 0x11D, 128 doubled is 256, and 256^0x11D masked to 255 gives 29.
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // Only the first size-1 powers are indexed, so logTable[0] stays 0 and multiply must test
        // for zero first.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new Polynomial(this, new int[] {0});
    }

    Polynomial getZero() {
        return zero;
    }

    int add(int a, int b) {
        return a ^ b;
    }

    int subtract(int a, int b) {
        return a ^ b;
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }
}
