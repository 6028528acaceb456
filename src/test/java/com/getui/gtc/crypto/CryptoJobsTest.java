package com.getui.gtc.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.fileutil.FileUtils;
import com.getui.gtc.reflect.ReflectInvoker;
import com.getui.gtc.util.codec.ByteCodec;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PayloadEncryptor, CryptoUtils, FileUtils and ReflectInvoker; their algorithm and method names are hidden. */
@RunWith(RobolectricTestRunner.class)
public class CryptoJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GtcProvider.class, "com.chavesgu.scan.com.getui.gtc.provider");
    }

    @Test
    public void payloadEncryptorChecksTheKeyThenFailsOnTheHiddenCipher() {
        assertNull(PayloadEncryptor.encrypt(new byte[]{1, 2, 3}, "0123456789abcdef"));
        // more than three 0x0E bytes, an empty or an over-long key, or no data are refused
        String[] badKeys = {"\u000e\u000e\u000e\u000e", "", new String(new char[257]).replace('\0', 'k')};
        for (String key : badKeys) {
            try {
                PayloadEncryptor.encrypt(new byte[]{1}, key);
                fail("bad key accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            PayloadEncryptor.encrypt(new byte[0], "key");
            fail("empty data accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void saltedIdAndFileEncryption() throws Exception {
        assertNull(CryptoUtils.digestHex("seed"));
        try {
            CryptoUtils.wrapWithSalt("id".getBytes(StandardCharsets.UTF_8));
            fail("the salt needs the digest");
        } catch (NullPointerException expected) {
        }
        byte[] stored = ("12345678" + new String(ByteCodec.encode("the-id".getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.US_ASCII) + "abcdefgh").getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals("the-id".getBytes(StandardCharsets.UTF_8), CryptoUtils.unwrapWithSalt(stored));
        assertNull(CryptoUtils.unwrapWithSalt(new byte[15]));

        File in = new File(app.getFilesDir(), "plain.txt");
        Files.write(in.toPath(), "secret text".getBytes(StandardCharsets.UTF_8));
        File out = new File(app.getFilesDir(), "plain.enc");
        CryptoUtils.encryptFile(in, out, "0123456789abcdef");
        assertFalse(out.exists());
    }

    @Test
    public void fileUtilsDigestAndDeletes() throws Exception {
        File dir = new File(app.getFilesDir(), "tree");
        File sub = new File(dir, "sub");
        assertTrue(sub.mkdirs());
        for (File f : new File[]{new File(dir, "gt_a"), new File(sub, "gt_b"), new File(sub, "keep")}) {
            Files.write(f.toPath(), new byte[]{7});
        }
        assertEquals("", FileUtils.fileDigest(new File(dir, "gt_a").getPath()));
        FileUtils.deleteFilesWithPrefix(dir.getPath(), "gt_");
        assertFalse(new File(dir, "gt_a").exists());
        assertFalse(new File(sub, "gt_b").exists());
        assertTrue(new File(sub, "keep").exists());
        FileUtils.deleteRecursive(dir);
        assertFalse(dir.exists());
    }

    static final class Hidden {
        private Hidden() {
        }

        private String name() {
            return "value";
        }
    }

    @Test
    public void reflectInvokerFindsNoHiddenGetter() {
        assertNull(ReflectInvoker.invokeStringMethod(Hidden.class.getName()));
        assertNull(ReflectInvoker.invokeStringMethodAlt(Hidden.class.getName()));
        assertEquals(0, ReflectInvoker.invokeIntMethod("no.such.Class"));
    }
}
