/*
 * Opens one TCP connection to the configured push address as a background task and reports the
 * outcome to a listener. execute does the blocking work and records the result in the inherited
 * state and errorMessage fields. afterRun then turns that state into at most one listener
 * callback. cancel only changes state, so a cancel that lands during the connect wins over its
 * result.
 */
package com.igexin.b.a.b.a.connection;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.DebugLog;
import com.igexin.b.a.base64.ByteUtils;
import com.igexin.base.common.task.net.connection.listener.ConnectListener;
import com.igexin.push.config.SDKUrlConfig;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class ConnectTask extends BaseTask {
    private static final String EMPTY_STRING = "";
    public static final int TASK_TYPE = -2037;
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    private Socket socket;
    private ConnectListener listener;

    public ConnectTask(ConnectListener listener) {
        super(-2037, null);
        this.listener = listener;
    }

    @Override
    public void afterRun() {
        super.afterRun();
        DebugLog.log(StringDecryptor.decrypt("").intern(), new Object[0]);

        if (listener != null) {
            if (state == State.CANCELLED) {
                listener.onDisconnect();
            } else if (state == State.FAILED) {
                // A failure with an empty message produces no callback at all.
                if (!TextUtils.isEmpty(errorMessage)) {
                    listener.onError(new Exception(errorMessage));
                }
            } else if (state == State.CONNECTED) {
                if (socket != null) {
                    listener.onConnected(socket);
                }
            }
        }

        // Clearing the listener means any later afterRun call reports nothing.
        listener = null;
    }

    @Override
    public void execute() {
        super.execute();
        com.igexin.push.connection.ConnectionManager.getInstance().getHostEntry().refresh();

        String connectIps = SDKUrlConfig.getConnectAddress();
        String[] address;
        String ip;
        int port;
        try {
            // The split address needs at least three parts, with the host at index 1 and the port
            // at index 2; a missing part or a non-numeric port is logged and rethrown before any
            // socket is made.
            address = ByteUtils.split(connectIps);
            ip = address[1];
            port = Integer.parseInt(address[2]);
        } catch (Exception e) {
            DebugLog.log(StringDecryptor.decrypt("").intern() + e.toString());
            throw e;
        }

        DebugLog.log(StringDecryptor.decrypt("").intern() + connectIps + StringDecryptor.decrypt("").intern());

        if (listener != null) {
            listener.onConnecting();
        }

        socket = new Socket();
        try {
            // Blocks for up to CONNECT_TIMEOUT, 10 * 1000 ms or ten seconds; a CANCELLED state set
            // meanwhile is never overwritten, whether the connect succeeds or throws.
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            DebugLog.log(StringDecryptor.decrypt("").intern() + connectIps + StringDecryptor.decrypt("").intern());
            socket.getLocalAddress();
            socket.getLocalPort();
            DebugLog.log(StringDecryptor.decrypt("").intern() + socket.getLocalAddress() + StringDecryptor.decrypt("").intern() +
                    socket.getLocalPort());
            if (state != State.CANCELLED) {
                state = State.CONNECTED;
            }
        } catch (Exception e) {
            if (state != State.CANCELLED) {
                state = State.FAILED;
                errorMessage = e.toString();
            }
        }

        // finished is set on both the success and failure paths, but not when the address parse
        // throws, because execute leaves before reaching it.
        finished = true;
    }

    @Override
    public int getType() {
        return TASK_TYPE;
    }

    @Override
    public void cancel() {
        state = State.CANCELLED;
    }
}
