/*
 * Verifies X.509 certificates and signed data: it loads a certificate from the app's assets, turns
 * a JSON array of Base64 certificate strings into a list, checks that list as a chain against a
 * given certificate, matches subject attributes, and checks a signature against a certificate's
 * key. The output of parseCertificateChain is the list that verifyCertificateChain expects, with
 * the leaf at index 0. All members are static and share no state. Most failures are logged through
 * Logger2 and come back as null, false or an empty list.
 */
package com.huawei.appgallery.serviceverifykit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.appgallery.serviceverifykit.utils.log.Logger2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateVerifier {

    // Returns the value that follows the given attribute name in a subject DN, or null if absent.
    private static String extractField(String subject, String field) {
        // The search runs on an uppercased copy, so the attribute matches in any case, but field
        // itself must be passed in uppercase. The value is cut from the original subject, so it
        // keeps its case.
        String upper = subject.toUpperCase(Locale.getDefault());
        // The value is taken to begin field.length() + 1 characters after the match; for field
        // "CN" found at index 0, the value starts at index 3.
        int start = upper.indexOf(field + StringDecryptor._se_v1("").intern());
        if (start == -1) {
            return null;
        }
        // The value ends at the next occurrence of the second delimiter at or after start. If
        // there is none, it runs to the end of the subject.
        int exitFound = subject.indexOf(StringDecryptor._se_v1("").intern(), start);
        if (exitFound != -1) {
            return subject.substring(start + field.length() + 1, exitFound);
        } else {
            return subject.substring(start + field.length() + 1);
        }
    }

    public static X509Certificate loadCertificateFromAssets(Context context) {
        InputStream fis = null;
        // Prepared before the try so the finally block can log a close failure with it.
        String closeError = StringDecryptor._se_v1("").intern();
        final String tag = StringDecryptor._se_v1("").intern();
        X509Certificate certificate = null;
        try {
            // The asset name and certificate type both come from StringDecryptor; the stream is
            // closed in finally whether or not parsing succeeds.
            fis = context.getResources().getAssets().open(StringDecryptor._se_v1("").intern());
            certificate = (X509Certificate) CertificateFactory.getInstance(StringDecryptor._se_v1("").intern()).generateCertificate(fis);
        } catch (Resources.NotFoundException e) {
            Logger2.instance.error(tag, StringDecryptor._se_v1("").intern());
        } catch (IOException e2) {
            Logger2.instance.error(tag, StringDecryptor._se_v1("").intern());
        } catch (CertificateException e3) {
            Logger2.instance.error(tag, StringDecryptor._se_v1("").intern());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException err) {
                    Logger2.instance.error(tag, closeError);
                }
            }
        }
        // Stays null when opening or parsing failed.
        return certificate;
    }

    private static X509Certificate parseCertificateString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // A null or empty string returns null without decoding; otherwise the decoded bytes go to
        // parseCertificateBytes.
        return parseCertificateBytes(Base64Utils.decode(str));
    }

    private static X509Certificate parseCertificateBytes(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            Certificate cert = CertificateFactory.getInstance(StringDecryptor._se_v1("").intern()).generateCertificate(new ByteArrayInputStream(data));
            // The factory returns a general Certificate, so a non-X.509 result is treated like a
            // parse failure.
            if (cert instanceof X509Certificate) {
                return (X509Certificate) cert;
            }
            return null;
        } catch (CertificateException err) {
            Logger2 logger = Logger2.instance;
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecryptor._se_v1("").intern());
            sb.append(err.getMessage());
            String tag = StringDecryptor._se_v1("").intern();
            logger.error(tag, sb.toString());
            return null;
        }
    }

    private static boolean isCaCertificate(X509Certificate cert) {
        if (cert == null) {
            return false;
        }
        // getBasicConstraints returns -1 when the basic constraints extension does not mark the
        // certificate as a CA.
        if (cert.getBasicConstraints() == -1) {
            return false;
        }
        boolean[] keyUsage = cert.getKeyUsage();
        // Index 5 of the key usage bits is keyCertSign. A certificate with no key usage extension
        // is rejected.
        if (keyUsage != null && keyUsage[5]) {
            return true;
        }
        return false;
    }

    /**
     * Differs from verifySubjectName only in the attribute name that StringDecryptor supplies.
     */
    public static boolean verifySubjectField(X509Certificate certificate, String fieldValue) {
        return checkSubjectValue(certificate, StringDecryptor._se_v1("").intern(), fieldValue);
    }

    private static boolean checkSubjectValue(X509Certificate certificate, String name, String str) {
        if (certificate == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(str)) {
            return false;
        }
        // Compares case-sensitively. If the attribute is missing, extractField returns null, which
        // never equals the non-empty str.
        return str.equals(extractField(certificate.getSubjectDN().getName(), name));
    }

    // Walks the chain from its last entry, verifying each certificate with the previous one's key.
    public static boolean verifyCertificateChain(X509Certificate cCert, List<X509Certificate> arrayList) {
        // An empty list fails even when cCert itself is valid.
        if (arrayList == null || arrayList.size() == 0) {
            return false;
        }
        String tag = StringDecryptor._se_v1("").intern();
        if (cCert == null) {
            Logger2.instance.error(tag, StringDecryptor._se_v1("").intern());
            return false;
        }
        try {
            // Validity is checked against the current time.
            cCert.checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException err) {
            Logger2 logger = Logger2.instance;
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecryptor._se_v1("").intern());
            sb.append(err.getMessage());
            logger.error(tag, sb.toString());
            return false;
        }
        // The key is handed down the list. For [A, B, C], C is verified with cCert's key, B with
        // C's key, and A with B's key. Each certificate must also be currently valid.
        PublicKey publicKey = cCert.getPublicKey();
        for (int i = arrayList.size() - 1; i >= 0; i--) {
            X509Certificate cert = arrayList.get(i);
            if (cert == null) {
                // One null entry fails the whole chain.
                return false;
            }
            try {
                cert.verify(publicKey);
                cert.checkValidity();
                publicKey = cert.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException err2) {
                Logger2.instance.error(tag, StringDecryptor._se_v1("").intern() + err2.getMessage());
                return false;
            }
        }
        // Index 0 is verified last and is the leaf, so only the later entries must be CA
        // certificates.
        return areIntermediateCas(arrayList);
    }

    /**
     * The algorithm is the one the certificate itself was signed with, and it is applied to bArr
     * with the certificate's public key. An empty bArr is accepted, but an empty signature is not.
     */
    public static boolean verifySignature(X509Certificate certificate, byte[] bArr, byte[] signature) {
        String tag = StringDecryptor._se_v1("").intern();
        if (certificate == null || bArr == null || signature == null || signature.length == 0) {
            Logger2.instance.warn(tag, StringDecryptor._se_v1("").intern());
            return false;
        }
        try {
            Signature sign = Signature.getInstance(certificate.getSigAlgName());
            sign.initVerify(certificate.getPublicKey());
            sign.update(bArr);
            // A signature that does not match returns false without an exception. Algorithm or key
            // errors are logged and also give false.
            return sign.verify(signature);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException err) {
            Logger2.instance.error(tag, StringDecryptor._se_v1("").intern(), err);
            return false;
        }
    }

    private static boolean areIntermediateCas(List<X509Certificate> certs) {
        // Starts at 1, so a one-element list passes trivially.
        for (int i = 1; i < certs.size(); i++) {
            if (!isCaCertificate(certs.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static List<X509Certificate> parseCertificateChain(String jsonStr) {
        return toCertificateList(parseCertificateJson(jsonStr));
    }

    private static List<X509Certificate> toCertificateList(List<String> certStrings) {
        String tag = StringDecryptor._se_v1("").intern();
        // A null input yields a new empty list, not null.
        if (certStrings == null) {
            Logger2.instance.warn(tag, StringDecryptor._se_v1("").intern());
            return new ArrayList<>();
        }
        List<X509Certificate> certs = new ArrayList<>(certStrings.size());
        for (String ss : certStrings) {
            X509Certificate myCert = parseCertificateString(ss);
            // Entries that cannot be parsed are dropped, so the result can be shorter than the
            // input and indices shift. This matters because verifyCertificateChain treats index 0
            // as the leaf.
            if (myCert == null) {
                Logger2.instance.error(tag, StringDecryptor._se_v1("").intern());
            } else {
                certs.add(myCert);
            }
        }
        return certs;
    }

    public static boolean verifySubjectName(X509Certificate cCert, String subjectName) {
        return checkSubjectValue(cCert, StringDecryptor._se_v1("").intern(), subjectName);
    }

    private static List<String> parseCertificateJson(String str) {
        try {
            JSONArray jSONArray = new JSONArray(str);
            // Arrays with zero or one element give an empty list, so a usable chain needs at least
            // two entries. A one-entry array then fails the empty check in verifyCertificateChain.
            if (jSONArray.length() <= 1) {
                return Collections.emptyList();
            }
            List<String> list = new ArrayList<>(jSONArray.length());
            for (int i = 0; i < jSONArray.length(); i++) {
                list.add(jSONArray.getString(i));
            }
            return list;
        } catch (JSONException err) {
            Logger2 logger = Logger2.instance;
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecryptor._se_v1("").intern());
            sb.append(err.getMessage());
            String tag = StringDecryptor._se_v1("").intern();
            logger.error(tag, sb.toString());
            return Collections.emptyList();
        }
    }
}
