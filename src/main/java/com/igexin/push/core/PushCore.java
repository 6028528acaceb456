package com.igexin.push.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.b.a.connection.ConnectHandler;
import com.igexin.b.a.b.a.connection.HandlerMessageCode;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.base.core.scheduler.job.Job;
import com.igexin.base.core.scheduler.job.TaskHandler;
import com.igexin.base.framework.scheduler.task.TaskFactory;
import com.igexin.push.codec.FrameCodec;
import com.igexin.push.connection2.PushController;
import com.igexin.push.core.base.PushCommandHandler;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.core.storage.TaskCache;
import com.igexin.push.db.DbHelper;
import com.igexin.push.task.BaseTask;

/**
 * The push core: starts the scheduler, opens the database and restores the settings and the uplink cache from
 * it, makes the socket's handler, session and controller, and has the scheduler's posted jobs (server messages
 * and connection events) handed to the command handler.
 */
public final class PushCore {
    /** The key of the command handler among the scheduler's task handlers. */
    static final long HANDLER_KEY = 1L;
    /** The value a feedback Intent carries, and the one it is handed on to the app with. */
    static final String FEEDBACK_VALUE = "feedback";
    static final String FEEDBACK_FORWARD_VALUE = "feedback_forward";

    public static final Holder instance = new Holder();

    private static volatile boolean active;

    public PushController controller;
    public DbHelper database;
    public Handler handler;
    public TaskFactory session;

    private PushCore() {
    }

    public static final class Holder {
        private static final PushCore CORE = new PushCore();

        private Holder() {
        }

        public static PushCore getInstance() {
            return CORE;
        }

        public PushCore getCore() {
            return CORE;
        }

        /** Takes the controller off the connection. */
        public void stop() {
            if (CORE.controller != null) {
                CORE.controller.suspend();
            }
        }

        /** A new session for the next connection. */
        public void update() {
            CORE.session = new FrameCodec(PushConfig.context);
        }
    }

    /** The session id of this installation. */
    public static String getSessionId() {
        return PushConfig.sessionId;
    }

    /** Whether the app runs in the foreground mode its start intent asked for. */
    public static void setActive(boolean value) {
        active = value;
    }


    /** Starts the core once; false when it had started already. */
    public synchronized boolean start() {
        if (PushConfig.resetScheduled) {
            return false;
        }
        Context context = PushConfig.context;
        PushConfig.defaultPackage = context.getPackageName();
        PushConfig.defaultLabel = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        PushConfig.feedbackMatchValue = FEEDBACK_VALUE;
        PushConfig.feedbackForwardValue = FEEDBACK_FORWARD_VALUE;
        try {
            // the app id, under the meta-data key that PushCheck.checkManifest and hasAppMetaData read it by
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            PushConfig.appId = metaData == null ? null : metaData.getString(StringDecryptor._se_v1("").intern());
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always found
        }
        HandlerThread thread = new HandlerThread("push-connection");
        thread.start();
        handler = new ConnectHandler(thread.getLooper());
        session = new FrameCodec(context);
        controller = new PushController();

        TaskExecutor executor = TaskExecutor.getInstance();
        executor.start(context);
        PushConfig.schedulerStarted.set(true);
        executor.addHandler(new TaskHandler() {
            @Override
            public long getKey() {
                return HANDLER_KEY;
            }

            @Override
            public boolean handle(Job job) {
                return PushCommandHandler.getInstance().onEvent(job);
            }
        });

        database = new DbHelper(context);
        SQLiteDatabase db = database.getWritableDatabase();
        BaseTask.setDatabase(db);
        SettingsStore.getInstance().restore(db);
        TaskCache.getInstance().restore(db);

        PushController.handleAction(HandlerMessageCode.PRIMARY);
        com.igexin.push.connection.ConnectionManager.start();
        PushConfig.resetScheduled = true;
        return true;
    }
}
