/*
 * A width and height pair, equal to another pair when both numbers match, with a hash built from
 * both.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecryptor;

public final class Dimension {
    private int width;
    private int height;

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Dimension)) {
            return false;
        }
        Dimension other = (Dimension) obj;
        return this.width == other.width && this.height == other.height;
    }

    @Override
    public int hashCode() {
        // For example, width 2 and height 3 give 3 + 65426 = 65429, so swapped sizes usually hash
        // differently.
        return this.height + (this.width * 32713);
    }

    @Override
    public String toString() {
        return this.width + StringDecryptor.decrypt("").intern() + this.height;
    }
}
