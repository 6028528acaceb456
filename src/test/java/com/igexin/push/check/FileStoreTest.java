package com.igexin.push.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.rc4.Rc4Cipher;
import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.storage.SettingsStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileStoreTest extends CoreTestBase {

    @Test
    public void theIdentityFileHoldsTheIdentityButReadsBackNone() throws Exception {
        startCore();
        File file = new File(app.getFilesDir(), "identity");
        PushConfig.identityFilePath = file.getPath();
        PushConfig.appId = "app";
        try {
            SettingsStore.getInstance().setId(42L);
            await(() -> file.length() > 0);
            String text = new String(Rc4Cipher.decrypt(Files.readAllBytes(file.toPath()), PushConfig.cipherKey));
            assertTrue(text, text.startsWith("42app42"));
            // the reader cuts the id at the hidden separator "", found at 0: the empty id fails to parse
            assertEquals(0L, FileStore.readStoredIdentity());
            // split("") makes single characters: the third one is read as the client id
            assertEquals("a", FileStore.readStoredValue());
        } finally {
            PushConfig.identityFilePath = null;
            PushConfig.appId = null;
            file.delete();
        }
    }

    @Test
    public void theTokenFileStaysEmptyUnderItsHiddenCharset() throws Exception {
        startCore();
        File file = new File(app.getFilesDir(), "token");
        PushConfig.tokenFilePath = file.getPath();
        try {
            SettingsStore.getInstance().setTag("token-123");
            await(file::exists);
            FileStore.writeLockedData();
            // the token is encoded with the hidden charset name "": getBytes fails once the file is open, and
            // the read fails on the same name
            assertEquals(0L, file.length());
            assertNull(FileStore.readStoredData());
        } finally {
            PushConfig.tokenFilePath = null;
            file.delete();
        }
    }
}
