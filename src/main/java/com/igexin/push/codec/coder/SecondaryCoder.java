package com.igexin.push.codec.coder;

import com.igexin.b.a.rc4.Rc4Cipher;
import com.igexin.push.core.PushConfig;

/** The frame filter for the second connection mode: bodies are RC4-sealed with the session's cipher key. */
public final class SecondaryCoder extends PrimaryCoder {
    @Override
    protected final byte[] seal(byte[] body) {
        return body.length == 0 ? body : Rc4Cipher.crypt(body, PushConfig.cipherKey);
    }

    @Override
    protected final byte[] open(byte[] body) {
        return body.length == 0 ? body : Rc4Cipher.crypt(body, PushConfig.cipherKey);
    }
}
