/*
 * Checks that FeedbackHelper.handleFeedbackIntent starts no service for an intent whose package
 * extra does not match PushConfig.feedbackMatchValue, nor for an intent with no extras at all.
 */
package com.igexin.push.core.feedback;

import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.PushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FeedbackHelperTest extends CoreTestBase {

    @Test
    public void anIntentOfAnotherAppOrValueIsDropped() {
        startCore();
        PushConfig.feedbackMatchValue = "other";
        FeedbackHelper.handleFeedbackIntent(new Intent().putExtra("", app.getPackageName()));
        FeedbackHelper.handleFeedbackIntent(new Intent());
        // Robolectric records every started service, so null means neither intent led to one.
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }
}
