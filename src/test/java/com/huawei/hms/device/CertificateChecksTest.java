/*
 * Checks chain-order, CA-flag and signature checks against a root, an intermediate and a leaf
 * certificate built by TestCerts. Before each test the leaf's private key signs a fixed byte
 * string with the leaf's own signature algorithm, so the signature should verify against the leaf
 * for exactly those bytes. Both sets of checks are expected to refuse the wrong order and a null
 * root.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.huawei.appgallery.serviceverifykit.utils.CertificateVerifier;
import com.huawei.hms.test.TestCerts;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chain checks of hms.device.a (root first) and CertificateVerifier (leaf first), on certificates made here. */
@RunWith(RobolectricTestRunner.class)
public class CertificateChecksTest {
    private X509Certificate root;
    private X509Certificate inter;
    private X509Certificate leaf;
    private final byte[] data = "com.example.app&hash".getBytes(StandardCharsets.UTF_8);
    private byte[] signature;

    @Before
    public void makeCerts() throws Exception {
        root = TestCerts.cert("root");
        inter = TestCerts.cert("inter");
        leaf = TestCerts.cert("leaf");
        // Uses the leaf's own algorithm name, so the signature fits what verification against the
        // leaf expects.
        Signature signer = Signature.getInstance(leaf.getSigAlgName());
        signer.initSign(TestCerts.key("leaf"));
        signer.update(data);
        signature = signer.sign();
    }

    @Test
    public void deviceChecksAChainFromTheRootDown() {
        // The root with intermediate then leaf is accepted; swapping the two, starting from the
        // intermediate, a null root or an empty chain is each refused.
        assertTrue(a.a(root, Arrays.asList(inter, leaf)));
        assertFalse(a.a(root, Arrays.asList(leaf, inter)));
        assertFalse(a.a(inter, Arrays.asList(inter, leaf)));
        assertFalse(a.a(null, Arrays.asList(inter, leaf)));
        assertFalse(a.a(root, Collections.<X509Certificate>emptyList()));
    }

    @Test
    public void deviceChecksCaFlagsAndSignatures() {
        // The intermediate is accepted as a CA and the leaf is not.
        assertTrue(a.a(inter));
        assertFalse(a.a(leaf));
        // A leaf in the middle of a chain is not a CA.
        assertFalse(a.a(Arrays.asList(leaf, inter)));
        // The signature verifies only over the exact bytes that were signed.
        assertTrue(a.a(leaf, data, signature));
        assertFalse(a.a(leaf, "other".getBytes(StandardCharsets.UTF_8), signature));
    }

    // The certificate type, the asset names and the subject field names are hidden literals.
    @Test
    public void hiddenNamesLeaveNoRootNoParsedCertAndNoSubjectMatch() throws Exception {
        assertNull(a.a(RuntimeEnvironment.getApplication()));
        assertNull(a.a(Base64.encodeToString(leaf.getEncoded(), Base64.NO_WRAP)));
        assertFalse(a.a(leaf, "127.0.0.1"));
        // A one-element JSON array yields an empty list.
        assertEquals(0, a.c("[\"only one\"]").size());
        assertNull(CertificateVerifier.loadCertificateFromAssets(RuntimeEnvironment.getApplication()));
        // A JSON array of two Base64 certificates, leaf then intermediate, still parses to an
        // empty list.
        String chain = "[\"" + Base64.encodeToString(leaf.getEncoded(), Base64.NO_WRAP) + "\",\""
                + Base64.encodeToString(inter.getEncoded(), Base64.NO_WRAP) + "\"]";
        assertEquals(0, CertificateVerifier.parseCertificateChain(chain).size());
        assertFalse(CertificateVerifier.verifySubjectName(leaf, "127.0.0.1"));
    }

    @Test
    public void verifierChecksAChainFromTheLeafUp() {
        // CertificateVerifier accepts leaf then intermediate under the root and refuses the
        // intermediate-first order.
        assertTrue(CertificateVerifier.verifyCertificateChain(root, Arrays.asList(leaf, inter)));
        assertFalse(CertificateVerifier.verifyCertificateChain(root, Arrays.asList(inter, leaf)));
        assertFalse(CertificateVerifier.verifyCertificateChain(null, Arrays.asList(leaf, inter)));
        assertTrue(CertificateVerifier.verifySignature(leaf, data, signature));
        // An empty signature is refused with false rather than an exception.
        assertFalse(CertificateVerifier.verifySignature(leaf, data, new byte[0]));
    }
}
