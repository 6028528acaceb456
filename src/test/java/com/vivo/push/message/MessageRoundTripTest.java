package com.vivo.push.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Parcel;

import com.vivo.push.ClientCommand;
import com.vivo.push.PushCommand;
import com.vivo.push.crypto.KeyStoreManager;
import com.vivo.push.crypto.KeyStoreSigner;
import com.vivo.push.model.UnvarnishedMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPairGenerator;
import java.util.HashMap;

/** Messages through a parcelled Intent and back; the signer. */
@RunWith(RobolectricTestRunner.class)
public class MessageRoundTripTest {

    private static ClientCommand send(PushCommand command) {
        Intent intent = command.encode().toIntent();
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return ClientCommand.fromIntent(received);
    }

    private static <T extends PushCommand> T roundTrip(PushCommand sent, T blank) {
        ClientCommand command = send(sent);
        assertEquals(sent.getCommand(), command.getCode());
        blank.decode(command);
        return blank;
    }

    // A message keeps its code and its content through a parcelled Intent.
    @Test
    public void messageKeepsCodeAndContent() {
        TransparentMessage transparent = new TransparentMessage();
        transparent.message = new UnvarnishedMessage("{\"message\":\"m\"}");
        assertEquals("m", roundTrip(transparent, new TransparentMessage()).getMessage().getMessage());
    }

    // All fields stand under the one hidden key: the last one written is what every field reads.
    @Test
    public void lastFieldWinsUnderHiddenKey() {
        SettingsMessage settings = new SettingsMessage();
        settings.setPayload("p");
        settings.setCode(3);
        settings.setEnabled(true);
        SettingsMessage s = roundTrip(settings, new SettingsMessage());
        assertTrue(s.getEnabled());
        assertNull(s.getPayload());
        assertEquals(0, s.getCode());
    }

    // The statistics message's map cannot be read back: its key holds the id.
    @Test
    public void extrasMessageDoesNotDecode() {
        ExtrasMessage extras = new ExtrasMessage(6);
        extras.setExtras(new HashMap<String, String>());
        try {
            roundTrip(extras, new ExtrasMessage());
            fail();
        } catch (ClassCastException expected) {
        }
    }

    // With the key store type and algorithms hidden the signer has no key, signs nothing and
    // verifies nothing; the key manager makes no key and does not fail.
    @Test
    public void signerWithoutKeyStore() throws Exception {
        KeyStoreSigner signer = new KeyStoreSigner(RuntimeEnvironment.getApplication());
        assertNull(signer.sign("content"));
        assertNull(signer.getPublicKey());
        assertFalse(signer.verify(new byte[]{1}, KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic(),
                new byte[]{1}));
        new KeyStoreManager();
    }
}
