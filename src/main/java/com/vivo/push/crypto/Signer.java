package com.vivo.push.crypto;

import java.security.PublicKey;

/** Signs with the client's private key and checks signatures. */
public interface Signer {
    String sign(String content);

    PublicKey getPublicKey();

    boolean verify(byte[] data, PublicKey key, byte[] sign);
}
