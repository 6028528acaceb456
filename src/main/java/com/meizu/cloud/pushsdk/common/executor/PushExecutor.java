/*
 * A process-wide Executor that passes each task straight to the CoreExecutor singleton, so callers
 * can hold a plain Executor.
 */
package com.meizu.cloud.pushsdk.common.executor;

import com.meizu.cloud.pushsdk.thread.CoreExecutor;

import java.util.concurrent.Executor;

/** The SDK's background executor: hands work to {@link CoreExecutor}. */
public class PushExecutor implements Executor {

    /**
     * Built eagerly and stateless, so one instance serves all callers.
     */
    private static final PushExecutor INSTANCE = new PushExecutor();

    public static PushExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        CoreExecutor.getInstance().execute(command);
    }
}
