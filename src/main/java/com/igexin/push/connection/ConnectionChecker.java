/*
 * Probes one host by opening a TCP socket to it, records the measured connect time in its
 * HostEntry, and reports success or failure to a ConnectionListener. Probes run as CheckTask on a
 * pool shared by every checker, or on the calling thread through check. The ConnectionListener
 * class object serves as one lock across all checkers: setting the listener and delivering a
 * result both hold it, so a result never reaches a listener while it is being replaced. detach
 * clears the listener and cancels a pending probe, and after that no results are delivered.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.ByteUtils;
import com.igexin.log.DebugLog;
import com.igexin.push.config.SDKUrlConfig;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectionChecker {
    /**
     * Shared by all instances; submitCheck or startCheck create it when needed, and shutdownPool
     * or ConnectionManager.stop drop it.
     */
    static ThreadPoolExecutor threadPool = null;
    private static final String TAG = "";
    private static final long KEEP_ALIVE_SECONDS = 60;
    boolean connected;
    Future<?> future;
    HostEntry hostEntry;
    ConnectionListener listener;

    private void setHostEntry(HostEntry hostEntry) {
        this.hostEntry = hostEntry;
    }

    private void setConnected(boolean connected) {
        this.connected = connected;
    }

    private static boolean isConnected(ConnectionChecker connectionChecker) {
        return connectionChecker.connected;
    }

    private static ConnectionListener getListener(ConnectionChecker connectionChecker) {
        return connectionChecker.listener;
    }

    private static HostEntry hostEntryOf(ConnectionChecker connectionChecker) {
        return connectionChecker.hostEntry;
    }

    private static String describeOf(ConnectionChecker connectionChecker) {
        return connectionChecker.describe();
    }

    private HostEntry getCurrentHostEntry() {
        return this.hostEntry;
    }

    private static void shutdownPool() {
        // The pool is shut down only when exactly one xfr address is configured.
        if (SDKUrlConfig.getXfrAddress().length == 1) {
            ThreadPoolExecutor pool = threadPool;
            if (pool != null) {
                try {
                    pool.shutdownNow();
                    threadPool = null;
                } catch (Throwable th) {
                }
            }
        }
    }

    private void submitCheck() {
        synchronized (ConnectionListener.class) {
            // No probe is submitted without a listener, since its result would go nowhere.
            if (this.listener != null) {
                if (threadPool == null) {
                    // No core threads and a SynchronousQueue mean nothing is queued: each task
                    // needs a free thread, up to 12 of them, idle threads end after 60 seconds,
                    // and a submit beyond 12 running tasks is rejected with
                    // RejectedExecutionException.
                    threadPool = new ThreadPoolExecutor(0, 12, 60, TimeUnit.SECONDS, new SynchronousQueue());
                }
                this.future = threadPool.submit(new CheckTask());
            }
        }
    }

    private void startCheck() {
        // Unlike submitCheck, this submits without holding the lock or checking for a listener.
        if (threadPool == null) {
            threadPool = new ThreadPoolExecutor(0, 12, 60, TimeUnit.SECONDS, new SynchronousQueue());
        }
        this.future = threadPool.submit(new CheckTask());
    }

    private void cancelCheck() {
        try {
            // cancel(true) interrupts a running probe; the reference is cleared only when a cancel
            // was issued.
            if (this.future != null && !this.future.isCancelled() && !this.future.isDone()) {
                this.future.cancel(true);
                this.future = null;
            }
        } catch (Exception e) {
        }
    }

    private static ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public final void finish() {
        describe();
        DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(describe()).append(StringDecryptor._se_v1("").intern()).toString());
        cancelCheck();
    }

    public final void setListener(ConnectionListener connectionListener) {
        synchronized (ConnectionListener.class) {
            this.listener = connectionListener;
        }
    }

    public final void detach() {
        setListener(null);
        cancelCheck();
    }

    /** Probes the host on the calling thread. */
    final void check() {
        new CheckTask().call();
    }

    final String describe() {
        // Joins the host name, a separator string and the resolved IP; the IP part is null before
        // a successful probe or after a reset.
        return this.hostEntry.getHost() + StringDecryptor._se_v1("").intern() + this.hostEntry.ip;
    }

    /** Connects to the host, records the connect time and reports the result to the listener. */
    private final class CheckTask implements Callable<HostEntry> {

        @Override
        public final HostEntry call() {
            Thread.currentThread().hashCode();
            if (threadPool != null) {
                threadPool.getActiveCount();
            }
            // An interrupt seen here skips the probe and returns the entry unchanged; the same
            // check inside the try returns null instead.
            if (!Thread.currentThread().isInterrupted()) {
                Socket socket = null;
                try {
                    if (Thread.currentThread().isInterrupted()) {
                        Thread.currentThread().getName();
                        return null;
                    }
                    // waits while the listener is being changed
                    synchronized (ConnectionListener.class) {
                    }
                    long startTime = System.currentTimeMillis();
                    String[] parts = ByteUtils.splitAddress(hostEntry.getHost());
                    socket = new Socket();
                    // The connect waits at most 2500 ms; a timeout or a refusal lands in the catch
                    // as a failure.
                    socket.connect(new InetSocketAddress(parts[1], hostEntry.port), 2500);
                    long endTime = System.currentTimeMillis();
                    // The latency is the wall-clock time the connect took: a start at 1000 and an
                    // end at 1180 give 180 ms, and 1180 is stored as the timestamp. The update
                    // also clears the entry's use counters.
                    hostEntry.update(new StringBuilder(StringDecryptor._se_v1("").intern())
                            .append(socket.getInetAddress().getHostAddress())
                            .append(StringDecryptor._se_v1("").intern()).append(hostEntry.port).toString(),
                            endTime - startTime, endTime);
                    describe();
                    DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(describe())
                            .append(StringDecryptor._se_v1("").intern()).append(hostEntry.getLatency()).toString());
                    synchronized (ConnectionListener.class) {
                        // A probe cancelled after connecting does not report success.
                        if (listener != null && !Thread.currentThread().isInterrupted()) {
                            listener.onResult(ConnectionConfig.CheckResult.SUCCESS, hostEntry);
                        }
                    }
                } catch (Exception e) {
                    describe();
                    DebugLog.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(describe())
                            .append(StringDecryptor._se_v1("").intern()).append(e.toString()).toString());
                    synchronized (ConnectionListener.class) {
                        if (listener != null) {
                            // The entry is reset only when a listener will receive the failure;
                            // otherwise it keeps its last values.
                            hostEntry.reset();
                            listener.onResult(ConnectionConfig.CheckResult.FAILURE, hostEntry);
                        }
                    }
                } finally {
                    // The socket is closed whatever the outcome, so a probe never keeps its
                    // connection open.
                    if (socket != null && !socket.isClosed()) {
                        try {
                            socket.close();
                        } catch (Exception e) {
                        }
                    }
                    Thread.currentThread().hashCode();
                    if (threadPool != null) {
                        threadPool.getActiveCount();
                    }
                }
            }
            return hostEntry;
        }
    }
}
