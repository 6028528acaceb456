/*
 * Drives three HTTP-backed core tasks without a real network. A ConfigFetchTask is run through
 * HttpTask against the local stub server. A BiUploadTask and an ImageDownloadTask are given their
 * answers directly through onResponse. Each test starts the core first so PushConfig's context and
 * paths are in place.
 */
package com.igexin.push.core.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.ActionConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.HttpTask;
import com.igexin.push.stub.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreHttpTasksTest extends CoreTestBase {

    @Test
    public void aConfigFetchThatCannotSetItsHiddenMethodRecordsTheFailedRefresh() throws Exception {
        startCore();
        HttpServer server = new HttpServer();
        try {
            String url = server.url("/config");
            // Zeroed so that any positive value afterwards shows the failed fetch still recorded a
            // refresh time.
            PushConfig.lastRefresh = 0L;
            try {
                new HttpTask(new ConfigFetchTask(url, new JSONArray())).execute();
            } catch (Exception expected) {
                // the task rethrows the failure to the scheduler
            }
            // The server saw no request, yet lastRefresh moved past 0.
            assertEquals(0, server.requests.size());
            assertTrue(PushConfig.lastRefresh > 0L);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBiUploadWithTheHiddenCharsetHasNoBodyAndClearsTheRecordOnItsAnswer() throws Exception {
        startCore();
        // The address is never contacted; the test only inspects the built body and then feeds an
        // answer in by hand.
        BiUploadTask task = new BiUploadTask("http://127.0.0.1:1/bi", new byte[] {1, 2, 3});
        assertNull("new String(bytes, \"\") fails: the upload would be a GET", task.body);

        // A JSON answer handed straight to onResponse sets uploadSucceeded.
        task.onResponse("{\"\":\"\"}".getBytes());
        assertTrue(task.uploadSucceeded);
    }

    @Test
    public void aDownloadedIconIsSavedAsPngAndHandedToTheCallback() throws Exception {
        startCore();
        // Ends with a separator because the icon path is expected to be this directory and the
        // file name concatenated.
        PushConfig.imageDirPath = new File(app.getCacheDir(), "img").getPath() + File.separator;
        ActionConfig action = new ActionConfig();
        // A one-element array so the anonymous callback can hand its argument back to the test.
        final BaseActionBean[] done = new BaseActionBean[1];
        ImageDownloadTask task = new ImageDownloadTask("http://127.0.0.1:1/i.png", "icon", "1", action,
                ImageDownloadTask.TYPE_SMALL, new TaskCallback() {
                    @Override
                    public void onSuccess(BaseActionBean bean) {
                        done[0] = bean;
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 4×4 bitmap to PNG to give onResponse real image bytes to decode and save.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);

        task.onResponse(png.toByteArray());

        assertSame(action, done[0]);
        assertEquals(PushConfig.imageDirPath + "icon", action.iconPath);
        assertTrue(new File(action.iconPath).length() > 0);
        // TYPE_SMALL fills only iconPath; largeIconPath stays null.
        assertNull(action.largeIconPath);
    }
}
