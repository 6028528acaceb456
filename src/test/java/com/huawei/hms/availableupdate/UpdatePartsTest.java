/*
 * Covers the smaller parts of the update flow under Robolectric: the dialogs and string-id
 * providers, the progress dialog's back-key handling, UpdateReceiver turning broadcasts into
 * Handler messages, UpdateProvider and CachePathResolver mapping cache files to content URIs,
 * ActivityTracker's one-activity rule, and ErrorMessages' fallback. Before each test a plain
 * Activity is built and passed to a fresh delegate, and the tracker's reference is cleared.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;

import com.huawei.hms.update.provider.UpdateProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdatePartsTest {
    /**
     * The authority the update provider is registered under and the URIs below are built with.
     */
    private static final String AUTHORITY = "com.chavesgu.scan.hms.update.provider";
    private final Context context = RuntimeEnvironment.getApplication();
    private Activity activity;
    private z delegate;

    @Before
    public void bridge() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        delegate = new z();
        delegate.onBridgeActivityCreate(activity);
        // Cleared after the delegate has the activity, so the tracker tests begin with no activity
        // held.
        ActivityTracker.instance.activityRef = null;
    }

    // Every dialog looks its strings and layout up under hidden names: id 0 is not found.
    @Test
    public void dialogsFailOnTheirHiddenResourceNames() {
        // Each dialog gets the delegate; the class name is the assertion message, so a dialog that
        // fails to throw is named in the report.
        for (AbstractDialog dialog : new AbstractDialog[]{new s(), new DownloadProgressDialog(), new v(), new w(), new x()}) {
            assertThrows(dialog.getClass().getName(), Resources.NotFoundException.class, () -> dialog.a(delegate));
        }
        assertThrows(Resources.NotFoundException.class, UpdateConfirmDialog::new);
        for (StringIdProvider provider : new StringIdProvider[]{
                new DefaultStringIdProvider(), new StringIdProviderA(), new StringIdProviderB()}) {
            // All three providers answer 0.
            assertEquals(0, provider.getStringId());
        }
    }

    @Test
    public void progressDialogSwallowsOnlyTheFirstBackPress() {
        DownloadProgressDialog.BackKeyListener keys = new DownloadProgressDialog.BackKeyListener();
        // The first back release, with repeat count 0, is consumed.
        assertTrue(keys.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0)));
        // A repeated back event, with repeat count 1, is not consumed.
        assertFalse(keys.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 1)));
        // Enter is not consumed either.
        assertFalse(keys.onKey(null, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
    }

    // The three actions are hidden literals, so the empty action is the first one's: its extras become message 101.
    @Test
    public void receiverForwardsExtrasAsMessages() {
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, because the looper recycles the original once handleMessage
                // returns.
                messages.add(Message.obtain(msg));
            }
        };
        context.registerReceiver(new UpdateReceiver(handler), new IntentFilter(""));
        context.sendBroadcast(new Intent("").putExtra("progress", 40));
        // A broadcast with no extras adds no message, which is why only one arrives from the two.
        context.sendBroadcast(new Intent(""));
        // Broadcasts and the handler's messages are delivered only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(101, messages.get(0).what);

        // Calling onReceive directly with an action outside the receiver's set adds nothing.
        new UpdateReceiver(handler).onReceive(context, new Intent("other").putExtra("progress", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
    }

    // The URI's scheme and root segment are hidden literals: the provider's own URIs lack them, hand-made ones with an empty
    // root resolve, and paths leaving the cache directory are refused.
    @Test
    public void providerMapsCacheFilesAndUris() throws Exception {
        File apk = UpdateProvider.getLocalFile(context, "example.apk");
        // Local files live under the canonical external cache directory.
        assertTrue(apk.getPath().startsWith(context.getExternalCacheDir().getCanonicalPath()));
        // Creates the empty file so the provider has something to open later.
        new FileOutputStream(apk).close();
        CachePathResolver cache = new CachePathResolver();
        cache.setContext(context);
        Uri uri = cache.buildUri(apk, AUTHORITY);
        // The built URI carries the authority and the file's path relative to the cache directory.
        assertEquals("://com.chavesgu.scan.hms.update.provider/example.apk", uri.toString());
        // A file outside the cache directory gets no URI.
        assertNull(cache.buildUri(new File(context.getFilesDir(), "x.apk"), AUTHORITY));
        // A sibling directory whose path merely begins with the cache path is refused too, so
        // containment is judged by whole path segments, not by a string prefix.
        assertNull(cache.buildUri(new File(context.getExternalCacheDir().getCanonicalPath() + "2", "x.apk"), AUTHORITY));

        UpdateProvider provider = Robolectric.setupContentProvider(UpdateProvider.class, AUTHORITY);
        // The provider's own path, put under the content scheme, does not open.
        Uri plain = Uri.parse("content://" + AUTHORITY + uri.getEncodedPath());
        assertThrows(FileNotFoundException.class, () -> context.getContentResolver().openFileDescriptor(plain, "r"));
        // The double slash places an empty first segment before the file name, and this form opens
        // the cached file.
        Uri root = Uri.parse("content://" + AUTHORITY + "//example.apk");
        ParcelFileDescriptor file = provider.openFile(root, "r");
        assertNotNull(file);
        // An encoded ../ climb out of the cache arrives as one segment and is still refused with
        // FileNotFoundException.
        Uri escape = Uri.parse("content://" + AUTHORITY + "//..%2F..%2Fsecret");
        assertThrows(FileNotFoundException.class, () -> provider.openFile(escape, "r"));
    }

    @Test
    public void trackerKeepsOneActivityAndMessagesFallBackToTheCode() {
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // The first register succeeds; the second is refused and finishes the refused activity.
        assertTrue(ActivityTracker.instance.register(activity));
        assertFalse(ActivityTracker.instance.register(second));
        assertTrue(second.isFinishing());
        // Unregistering an activity the tracker does not hold leaves the held one in place.
        ActivityTracker.instance.unregister(second);
        assertEquals(activity, ActivityTracker.instance.getActivity());
        ActivityTracker.instance.unregister(activity);
        assertNull(ActivityTracker.instance.getActivity());

        // Code 2204 has an entry of its own, while 7 has none and falls back to its number as
        // text.
        assertEquals("", ErrorMessages.getMessage(2204));
        assertEquals("7", ErrorMessages.getMessage(7));
    }
}
