/*
 * Loads X.509 certificates and checks them: from a keystore in the app's assets by alias, from
 * Base64 text, or from a JSON array of Base64 strings. For a JSON chain, c splits the array,
 * b(List) decodes each entry, and a(X509Certificate, List) walks the list so that each certificate
 * must verify under the previous key, starting from the given certificate. a(List) then requires
 * every entry but the last to be allowed to sign certificates. The other methods verify a
 * signature over data with a certificate's key, or compare one field of the subject DN with an
 * expected value.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H44104b5d;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class a {
    /**
     * Delegates with an alias taken from H44104b5d._se_v1, so it returns null in the same cases as
     * the two-argument overload.
     */
    public static X509Certificate a(Context context) {
        return a(context, H44104b5d._se_v1("").intern());
    }

    /**
     * Returns null when the context or alias is missing, the alias is absent, the entry is not
     * X.509, or loading fails. checkValidity throws a CertificateException subclass for an expired
     * or not-yet-valid certificate, so such a certificate also yields null.
     */
    public static X509Certificate a(Context context, String alias) {
        String tag = H44104b5d._se_v1("").intern();
        X509Certificate x509Certificate = null;
        if (context != null && !TextUtils.isEmpty(alias)) {
            InputStream inputStream = null;
            try {
                KeyStore keyStoreInstance = KeyStore.getInstance(H44104b5d._se_v1("").intern());
                inputStream = context.getAssets()
                        .open(H44104b5d._se_v1("").intern());
                keyStoreInstance.load(inputStream, "".toCharArray());

                // The early returns here and at the instanceof check still run the finally block,
                // so the asset stream is closed on every path.
                if (!keyStoreInstance.containsAlias(alias)) {
                    HMSLog.e(tag, H44104b5d._se_v1("").intern() + alias);
                    return null;
                }

                Certificate certificate = keyStoreInstance.getCertificate(alias);
                if (!(certificate instanceof X509Certificate)) {
                    return null;
                }

                x509Certificate = (X509Certificate) certificate;
                x509Certificate.checkValidity();
            } catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e) {
                HMSLog.e(tag, H44104b5d._se_v1("").intern() + e.getMessage());
                x509Certificate = null;
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        } else {
            HMSLog.e(tag, H44104b5d._se_v1("").intern());
        }
        return x509Certificate;
    }

    /**
     * Empty input yields null without logging, and a Base64 decode error is logged and yields
     * null.
     */
    public static X509Certificate a(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }

        try {
            return a(Base64.decode(encoded));
        } catch (IllegalArgumentException e) {
            String message = H44104b5d._se_v1("").intern() + e.getMessage();
            HMSLog.e(H44104b5d._se_v1("").intern(), message);
            return null;
        }
    }

    /**
     * A parse failure is logged and yields null rather than throwing, so callers must check for
     * null.
     */
    public static X509Certificate a(byte[] encoded) {
        X509Certificate x509Certificate;
        try {
            x509Certificate = (X509Certificate) CertificateFactory.getInstance(H44104b5d._se_v1("").intern())
                    .generateCertificate(new ByteArrayInputStream(encoded));
        } catch (CertificateException e) {
            // the cert cannot be parsed
            String message = H44104b5d._se_v1("").intern() + e.getMessage();
            HMSLog.e(H44104b5d._se_v1("").intern(), message);
            x509Certificate = null;
        }
        return x509Certificate;
    }

    /**
     * The basic-constraints check comes first: per the X509Certificate API, -1 means the
     * certificate is not a CA, and then the key usage is not consulted.
     */
    public static boolean a(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return false;
        }

        if (x509Certificate.getBasicConstraints() == -1) {
            return false;
        }

        // bit 5 of the key usage is keyCertSign
        boolean[] keyUsage = x509Certificate.getKeyUsage();
        boolean canSignCertificates = false;
        // A missing key-usage extension, or an array of five or fewer flags, counts as unable to
        // sign certificates.
        if (keyUsage != null && 5 < keyUsage.length) {
            canSignCertificates = keyUsage[5];
        }

        return canSignCertificates;
    }

    /**
     * Uses the same comparison as b(X509Certificate, String) but with a different field name from
     * H44104b5d._se_v1.
     */
    public static boolean a(X509Certificate x509Certificate, String expectedValue) {
        return b(x509Certificate, H44104b5d._se_v1("").intern(), expectedValue);
    }

    /**
     * Encodes the data with the charset named by H44104b5d._se_v1 and Base64-decodes the
     * signature, then uses the byte overload. Bad encoding or bad Base64 returns false.
     */
    public static boolean a(X509Certificate x509Certificate, String data, String signature) {
        try {
            return a(x509Certificate, data.getBytes(H44104b5d._se_v1("").intern()), Base64.decode(signature));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            String message = H44104b5d._se_v1("").intern() + e.getMessage();
            HMSLog.e(H44104b5d._se_v1("").intern(), message);
            return false;
        }
    }

    /**
     * A null or empty list returns false, so a JSON array with one element (which c turns into an
     * empty list) can never pass.
     */
    public static boolean a(X509Certificate x509Certificate, List<X509Certificate> list) {
        if (list != null && list.size() != 0) {
            String tag = H44104b5d._se_v1("").intern();
            if (x509Certificate == null) {
                HMSLog.e(tag, H44104b5d._se_v1("").intern());
                return false;
            }

            // The key starts as the given certificate's key, so the first list entry must be
            // signed by that certificate. Each later entry must be signed by the one before it.
            PublicKey publicKey = x509Certificate.getPublicKey();
            for (X509Certificate chainCertificate : list) {
                // A null entry, which b(List) adds for any string that fails to decode, ends the
                // check with false.
                if (chainCertificate == null) {
                    return false;
                }

                try {
                    chainCertificate.checkValidity();
                    chainCertificate.verify(publicKey);
                    publicKey = chainCertificate.getPublicKey();
                } catch (CertificateException | NoSuchAlgorithmException
                        | InvalidKeyException | NoSuchProviderException | SignatureException e) {
                    HMSLog.e(tag, H44104b5d._se_v1("").intern() + e.getMessage());
                    return false;
                }
            }

            // Signatures and validity dates alone do not decide the result. The CA checks on the
            // list must also pass.
            return a(list);
        }

        return false;
    }

    /**
     * The algorithm is the certificate's own signature algorithm name, applied with the
     * certificate's public key to the given data.
     */
    public static boolean a(X509Certificate x509Certificate, byte[] data, byte[] signature) {
        try {
            Signature signatureInstance = Signature.getInstance(x509Certificate.getSigAlgName());
            signatureInstance.initVerify(x509Certificate.getPublicKey());
            signatureInstance.update(data);
            return signatureInstance.verify(signature);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            String message = H44104b5d._se_v1("").intern() + e.getMessage();
            HMSLog.e(H44104b5d._se_v1("").intern(), message);
            return false;
        }
    }

    public static boolean a(List<X509Certificate> list) {
        // The bound size - 1 exempts the last entry, the end of the chain walked above. For three
        // entries, only indexes 0 and 1 must pass. An empty or one-entry list returns true.
        for (int i = 0; i < list.size() - 1; i++) {
            if (!a(list.get(i))) {
                return false;
            }
        }

        return true;
    }

    public static List<String> c(String json) {
        try {
            JSONArray jSONArray = new JSONArray(json);
            // Arrays with zero or one element give an empty list, as does malformed JSON. Only
            // arrays of two or more strings are returned.
            if (jSONArray.length() <= 1) {
                return Collections.emptyList();
            }

            List<String> arrayList = new ArrayList<>(jSONArray.length());
            for (int i = 0; i < jSONArray.length(); i++) {
                arrayList.add(jSONArray.getString(i));
            }

            return arrayList;
        } catch (JSONException e) {
            String message = H44104b5d._se_v1("").intern() + e.getMessage();
            HMSLog.e(H44104b5d._se_v1("").intern(), message);
            return Collections.emptyList();
        }
    }

    public static List<X509Certificate> b(String json) {
        return b(c(json));
    }

    /**
     * The result has the same length and order as the input, with null wherever a string could not
     * be decoded.
     */
    public static List<X509Certificate> b(List<String> list) {
        List<X509Certificate> arrayList = new ArrayList<>(list.size());
        for (String encoded : list) {
            arrayList.add(a(encoded));
        }
        return arrayList;
    }

    public static boolean b(X509Certificate x509Certificate, String expectedValue) {
        return b(x509Certificate, H44104b5d._se_v1("").intern(), expectedValue);
    }

    /**
     * A null certificate or an empty field name or expected value returns false. Otherwise the
     * extracted field must equal the expected value exactly, and a missing field (null) never
     * matches.
     */
    public static boolean b(X509Certificate x509Certificate, String fieldName, String expectedValue) {
        if (x509Certificate == null || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(expectedValue)) {
            return false;
        }

        String subjectDN = x509Certificate.getSubjectDN()
                .getName();
        String extractField = a(subjectDN, fieldName);
        if (expectedValue.equals(extractField)) {
            return true;
        }

        return false;
    }

    public static String a(String distinguishedName, String fieldName) {
        // Only the DN is upper-cased with the default locale, not fieldName, so callers must pass
        // the field name in upper case for it to be found.
        int indexOf = distinguishedName.toUpperCase(Locale.getDefault())
                .indexOf(fieldName + H44104b5d._se_v1("").intern());
        if (indexOf == -1) {
            return null;
        }

        String value;
        // The index from the upper-cased copy is reused on the original DN. The end delimiter is
        // searched for from the start of the match.
        int indexOf2 = distinguishedName.indexOf(H44104b5d._se_v1("").intern(), indexOf);
        if (indexOf2 != -1) {
            // The value starts one character past the field name. For example, a match at index 4
            // with a two-letter name starts the value at index 7 and ends it just before the
            // delimiter.
            value = distinguishedName.substring(indexOf + fieldName.length() + 1, indexOf2);
        } else {
            value = distinguishedName.substring(indexOf + fieldName.length() + 1);
        }
        return value;
    }
}
