/*
 * Routes messages on one looper to a connection manager singleton, so that connecting, task runs,
 * socket attachment, reconnect scheduling and teardown all run in order on that looper's thread.
 * Each message's what value is turned into a code and then into a case number. Each case reads or
 * changes the manager's shared socket, connectTask, reader, writer and reconnecting fields.
 */
package com.igexin.b.a.b.a.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.connection2.PushController;
import com.igexin.push.core.PushCore;

import java.net.Socket;

public final class ConnectHandler extends Handler {
    
    public ConnectHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            final int what = msg.what;
            // what indexes the code table, and code - 1 indexes the case table; an out-of-range
            // value throws and is dropped silently by the catch at the end.
            int code = HandlerMessageCode.codes()[what];

            // the message code is mapped to its case through the switch map
            switch (ConnectHandlerSwitchMap.CASES[code - 1]) {
                case 1: {
                    ConnectionManager manager = ConnectionManager.getInstance();
                    boolean connected = manager.socket != null && !manager.socket.isClosed();
                    // A connect starts only when no socket is open and no connect task is pending;
                    // storing the task on the manager before running it stops a second message of
                    // this kind from starting another.
                    if (!connected && manager.connectTask == null) {
                        DebugLog.log(StringDecryptor.decrypt("").intern());
                        manager.connectTask = new ConnectTask(new ManagerConnectListener(manager));
                        TaskExecutor.getInstance().execute(manager.connectTask, true);
                        return;
                    }
                    DebugLog.log(StringDecryptor.decrypt("").intern() + connected
                            + StringDecryptor.decrypt("").intern() + manager.connectTask);
                    return;
                }
                case 2:
                    ConnectionManager.getInstance().runTasks(String.valueOf(code));
                    return;
                case 3:
                    ConnectionManager.getInstance().attachSocket((Socket)msg.obj);
                    return;
                case 4: {
                    ConnectionManager manager = ConnectionManager.getInstance();
                    // The reconnecting flag makes this take effect once per idle spell, because a
                    // repeat message while it is set does nothing.
                    if (manager.isIdle() && !manager.reconnecting) {
                        manager.resetScheduled();
                        manager.reconnecting = true;
                    }
                    return;
                }
                case 5: {
                    ConnectionManager manager = ConnectionManager.getInstance();
                    manager.clearTasks();
                    // This groups as (no connect task and no reader and no writer) or idle, so an
                    // idle manager is rescheduled even while it holds a reader or writer; any
                    // other state is closed down.
                    if (manager.connectTask == null && manager.reader == null && manager.writer == null
                            || manager.isIdle()) {
                        manager.resetScheduled();
                        return;
                    }
                    manager.closeAll();
                    return;
                }
                case 6:
                    ConnectionManager.getInstance();
                    PushCore.instance.update();
                    PushController.handleAction(HandlerMessageCode.INITIAL);
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
        }
    }
}
