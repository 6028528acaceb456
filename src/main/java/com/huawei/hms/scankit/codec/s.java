package com.huawei.hms.scankit.codec;

/**
 * {@link ByteCodec} under the short name {@link IdentityCache} uses: {@code a()} the codec, {@code a(spec)} a cipher
 * whose {@code b} encrypts and {@code a} decrypts, {@code b(spec)} a fresh key; {@code s.a.a} the spec.
 */
public class s {
    private static final s INSTANCE = new s();

    public static s a() {
        return INSTANCE;
    }

    public C a(ByteCodec.CryptoSpec spec) {
        return new C(ByteCodec.getInstance().create(spec));
    }

    public String b(ByteCodec.CryptoSpec spec) {
        return ByteCodec.getInstance().createKey(spec);
    }

    public static class a {
        public static final ByteCodec.CryptoSpec a = ByteCodec.CryptoSpec.DEFAULT;
    }

    public static class C {
        private final ByteCodec.Codec codec;

        C(ByteCodec.Codec codec) {
            this.codec = codec;
        }

        public String b(String key, String text) {
            return codec.encrypt(key, text);
        }

        public String a(String key, String cipherHex) {
            return codec.decrypt(key, cipherHex);
        }
    }
}
