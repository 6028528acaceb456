/*
 * Runs push actions through IntentRouter.dispatch. It looks up a PushTaskBean in
 * PushConfig.taskBeans by task id and message id, runs the action with the given id, and follows
 * an action's do-action id to the next action. The task helper registers each bean under
 * PushCommandHandler.join of its two ids, which is where dispatch finds it. The asserts check
 * dispatch's result, the task's current and previous action ids, and the activity recorded by
 * Robolectric's shadow application. The parser and URL cases call the action classes directly.
 */
package com.igexin.push.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.IntentRouter;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.ActionLabel;
import com.igexin.push.core.action2.IntentUriActionBean;
import com.igexin.push.core.action2.UrlBuilder;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.core.bean.StopTaskActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.PushService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PushActionsTest extends CoreTestBase {

    private PushTaskBean task(String taskId, String messageId) {
        PushTaskBean task = new PushTaskBean();
        task.setTaskId(taskId);
        task.setMessageId(messageId);
        // The bean is stored under the joined ids, so dispatch with the same task and message id
        // finds it.
        PushConfig.taskBeans.put(PushCommandHandler.join(taskId, messageId), task);
        return task;
    }

    @Test
    public void theRouterRunsAnIntentActionAndStartsItsActivityInTheOwnPackage() {
        startCore();
        PushTaskBean task = task("t1", "m1");
        IntentUriActionBean action = new IntentUriActionBean();
        action.setActionId("2");
        action.setDoActionId("3");
        // The intent targets GActivity in the app's own package and carries a read-URI grant flag,
        // and it is stored as an intent-scheme URI string.
        action.uri = new Intent().setClassName(app.getPackageName(), GActivity.class.getName())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).toUri(Intent.URI_INTENT_SCHEME);
        task.addBaseAction(action);

        assertTrue(IntentRouter.getInstance().dispatch("t1", "m1", "2"));

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(GActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(app.getPackageName(), started.getPackage());
        // The grant flag is gone from the started intent, while the component and the package are
        // kept.
        assertEquals(0, started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The current action id is the intent action's own 2, not its do-action id 3.
        assertEquals(2, task.getCurrentActionid());
    }

    @Test
    public void anIntentThatNoActivityTakesRunsTheFallbackActionInstead() {
        startCore();
        PushTaskBean task = task("t6", "m6");
        IntentUriActionBean action = new IntentUriActionBean();
        action.setActionId("2");
        action.setDoActionId("3");
        action.fallbackDoActionId = "4";
        // No activity in this sandbox answers a component in another package, so the intent cannot
        // start and the fallback id 4 is used.
        action.uri = new Intent().setClassName("other.app", "other.app.Main").toUri(Intent.URI_INTENT_SCHEME);
        StopTaskActionBean fallback = new StopTaskActionBean();
        fallback.setActionId("4");
        fallback.setDoActionId("");
        task.addBaseAction(action);
        task.addBaseAction(fallback);

        assertFalse(IntentRouter.getInstance().dispatch("t6", "m6", "2"));

        // The stop action 4 became current and the intent action 2 is recorded as the previous
        // one, while no activity was started.
        assertEquals(4, task.getCurrentActionid());
        assertEquals(2, task.getPerActionid());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theRouterRunsNothingForUnknownOrStoppedMessages() {
        startCore();
        // No bean exists for these ids, so nothing runs and dispatch returns false.
        assertFalse(IntentRouter.getInstance().dispatch("none", "none", "1"));
        PushTaskBean task = task("t2", "m2");
        StopTaskActionBean stop = new StopTaskActionBean();
        stop.setActionId("1");
        stop.setDoActionId("");
        task.addBaseAction(stop);
        // The action exists, but the task is marked stopped, so dispatch still returns false.
        task.setStop(true);
        assertFalse(IntentRouter.getInstance().dispatch("t2", "m2", "1"));
    }

    @Test
    public void actionsParseNothingUnderHiddenKeys() throws Exception {
        // Given a JSON object with these plain keys, none of the four parsers builds an action:
        // each returns null.
        JSONObject json = new JSONObject().put("actionid", "1").put("url", "https://example.org");
        assertNull(new ActivityUriAction().parseAction(json));
        assertNull(new AppLaunchAction().parseAction(json));
        assertNull(new IntentUriAction().parseAction(json));
        assertNull(new StopTaskAction().parseAction(json));
    }

    @Test
    public void anActivityUrlActionEndsOnTheHiddenSeparator() {
        startCore();
        PushTaskBean task = task("t3", "m3");
        UrlBuilder url = new UrlBuilder();
        url.baseUrl = "https://example.org/page?a=1";
        url.setDoActionId("");
        // Preparing the URL action succeeds; only its execution fails.
        assertEquals(PushMessageInterface.ActionPrepareState.success,
                new ActivityUriAction().prepareExecuteAction(task, url));
        // indexOf("") is 0, then the character before it is read
        assertThrows(StringIndexOutOfBoundsException.class, () -> new ActivityUriAction().executeAction(task, url));
    }

    @Test
    public void aLaunchActionNamingAnotherAppTellsTheAppAndGoesOnToTheNextAction() {
        // Creating the service starts the core the way the app does, instead of startCore.
        Robolectric.buildService(PushService.class).create();
        PushTaskBean task = task("t4", "m4");
        ActionLabel launch = new ActionLabel();
        launch.setActionId("1");
        launch.setDoActionId("9");
        launch.value = "other.app";
        task.addBaseAction(launch);

        // The launch is handled, but no action with id 9 was added, so the current action id stays
        // at the launch action's 1.
        assertTrue(IntentRouter.getInstance().dispatch("t4", "m4", "1"));
        assertEquals(1, task.getCurrentActionid());
    }

    @Test
    public void aStopActionWithoutNotificationServiceStillForwardsToItsNextAction() {
        startCore();
        PushTaskBean task = task("t5", "m5");
        StopTaskActionBean stop = new StopTaskActionBean();
        stop.setActionId("1");
        stop.setDoActionId("2");
        // The cache key and cancel-all flag make the stop action try to clear notifications;
        // dispatch still returns true and moves on to action 2.
        stop.cacheKey = "k";
        stop.cancelAll = true;
        StopTaskActionBean next = new StopTaskActionBean();
        next.setActionId("2");
        next.setDoActionId("");
        task.addBaseAction(stop);
        task.addBaseAction(next);

        assertTrue(IntentRouter.getInstance().dispatch("t5", "m5", "1"));
        assertEquals(2, task.getCurrentActionid());
    }
}
