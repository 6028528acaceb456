/*
 * Checks a signature over the data with the given public key by delegating to a KeyStoreSigner
 * built from the push manager's context, and returns its verdict.
 */
package com.vivo.push.util;

import com.vivo.push.PushManager2;
import com.vivo.push.crypto.KeyStoreSigner;

import java.security.PublicKey;

/** Checks a message's signature with the client's signer. */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static boolean verify(byte[] data, PublicKey key, byte[] sign) {
        return new KeyStoreSigner(PushManager2.getInstance().getContext()).verify(data, key, sign);
    }
}
