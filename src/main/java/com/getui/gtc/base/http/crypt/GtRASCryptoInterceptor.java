package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts the request body for the server that holds the private half of {@code secret} (a Base64
 * X.509 RSA public key) and decrypts its answer. Request body: tag length (2 bytes), tag, wrapped
 * key length (2 bytes), RSA-wrapped AES key, IV (16 bytes), AES/CBC cipher text. Answer: IV (16
 * bytes) then cipher text under the same AES key.
 */
public class GtRASCryptoInterceptor implements Interceptor {
    private static final String AES = "AES/CBC/PKCS5Padding";
    private final String secret;
    private final String tag;

    public GtRASCryptoInterceptor(String secret, String tag) {
        this.secret = secret;
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        SecretKey key;
        byte[] wire;
        try {
            PublicKey publicKey = CryptTools.parsePublicKey("RSA", secret);
            key = CryptTools.generateKey("AES", 128);
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] plain = request.body() == null ? new byte[0] : request.body().bytes();
            byte[] crypt = CryptTools.encrypt(AES, key, new IvParameterSpec(iv), plain);
            byte[] wrapped = CryptTools.encrypt("RSA/ECB/PKCS1Padding", publicKey, key.getEncoded());
            byte[] tagBytes = tag == null ? new byte[0] : tag.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(tagBytes.length);
            out.write(tagBytes);
            out.writeShort(wrapped.length);
            out.write(wrapped);
            out.write(iv);
            out.write(crypt);
            wire = bytes.toByteArray();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("cannot encrypt the request", e);
        }
        Request encrypted = request.newBuilder()
                .body(RequestBody.create(request.body() == null ? null : request.body().contentType(), wire)).build();
        Response response = chain.proceed(encrypted);
        byte[] answer = response.getBody();
        if (answer == null || answer.length < 16) {
            return response;
        }
        try {
            byte[] crypt = new byte[answer.length - 16];
            System.arraycopy(answer, 16, crypt, 0, crypt.length);
            byte[] plain = CryptTools.decrypt(AES, key, new IvParameterSpec(answer, 0, 16), crypt);
            return new Response(response.code(), plain);
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot decrypt the answer", e);
        }
    }
}
