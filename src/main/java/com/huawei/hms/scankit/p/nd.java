package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecryptor;

public final class nd {
    private int a;
    private int b;

    public int a() {
        return this.b;
    }

    public int b() {
        return this.a;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof nd)) {
            return false;
        }
        nd other = (nd) obj;
        return this.a == other.a && this.b == other.b;
    }

    @Override
    public int hashCode() {
        return this.b + (this.a * 32713);
    }

    @Override
    public String toString() {
        return this.a + StringDecryptor.decrypt("").intern() + this.b;
    }
}
