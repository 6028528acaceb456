package com.huawei.updatesdk.device;

import com.huawei.updatesdk.stringpool.ByteAccumulator;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * A digest of a list of device facts, in hex.
 */
public final class DeviceDigest {
    private DeviceDigest() {
    }

    /** The facts joined with commas, hashed with {@code algorithm}; null when there are none or no such hash. */
    public static String digest(List<String> values, String algorithm) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return ByteAccumulator.toHex(md.digest(String.join(",", values).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
