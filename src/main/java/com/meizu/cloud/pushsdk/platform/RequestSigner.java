/*
 * Produces a 32-character lowercase hex signature from a parameter map and a secret.
 */
package com.meizu.cloud.pushsdk.platform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/** Signs request parameters: the MD5 hex digest of {@code k=v} pairs in their order, then the secret. */
public class RequestSigner {

    public static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        // Pairs are joined with no separator, so {a=1, b=2} with secret s hashes a=1b=2s. The
        // map's iteration order decides the result, so the signing side and the checking side must
        // order the keys alike.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte in 0–255, and %02x pads it to two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 must be present on every Java platform, so this path is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
