/*
 * Runs a writer loop that takes packets from the shared ConnectionManager queue, encodes each
 * packet body through the FilterChain and writes the bytes to the socket output stream. Each pass
 * holds ConnectionManager.queueLock and waits on queueNotEmpty while the queue is empty. cancel()
 * clears running and signals that condition, so a waiting writer wakes and leaves the loop. An
 * error ends the loop and records the FAILED state with the error text. afterRun() reports that
 * failure to the listener and reports any other ending as a disconnect.
 */
package com.igexin.b.a.b.a.connection;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.FilterChain;
import com.igexin.sdk.runtime.base64.net.connection.listener.PacketCallback;
import com.igexin.log.DebugLog;

public final class PacketWriter extends BaseTask {
    private static final String EMPTY = "";
    public static final int TYPE_ID = -2036;
    /**
     * Optional callback. It is told of each packet before the packet is written and of the final
     * outcome in afterRun, and is then cleared.
     */
    PacketCallback listener;
    protected FilterChain encoder;
    protected SocketOutput output;

    public PacketWriter(SocketOutput output, FilterChain encoder) {
        super(TYPE_ID, encoder);
        this.encoder = encoder;
        this.output = output;
    }

    private void setListener(PacketCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void afterRun() {
        super.afterRun();
        DebugLog.log(StringDecryptor._se_v1("").intern());
        if (this.listener != null) {
            // A FAILED state with an empty message reports nothing. CANCELLED or any other state
            // is reported as a disconnect.
            if (this.state == BaseTask.State.FAILED) {
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    this.listener.onError(new Exception(this.errorMessage));
                }
            } else {
                this.listener.onDisconnect();
            }
        }
        // Cleared so that a later afterRun call reports nothing to a listener that was already
        // told.
        this.listener = null;
    }

    @Override
    public final void execute() {
        super.execute();
        Thread thread = Thread.currentThread();
        String prefix = StringDecryptor._se_v1("").intern();
        DebugLog.log(new StringBuilder(prefix).append(thread).append(StringDecryptor._se_v1("").intern()).toString());
        ConnectionManager manager = ConnectionManager.getInstance();
        // Takes queued packets and writes them out until stopped
        while (this.running && !thread.isInterrupted() && !this.finished) {
            try {
                manager.queueLock.lock();
                // Waits only while the queue is empty. After a wakeup from cancel the poll can
                // return null, which the next check skips.
                if ((manager.taskQueue.isEmpty()) && (this.running))
                    manager.queueNotEmpty.await();
                Packet packet = manager.taskQueue.poll();
                if (packet != null && this.running && this.output != null && this.running) {
                    this.state = BaseTask.State.RUNNING;
                    if (this.listener != null && this.running)
                        this.listener.onPacket(packet);
                    if (packet.body != null) {
                        SocketOutput socketOutput = this.output;
                        // The encoder turns the body object into the bytes sent, and flush pushes
                        // them out before the next packet is taken.
                        byte[] bytes = (byte[]) this.encoder.apply(null, packet.body);
                        socketOutput.stream.write(bytes, 0, bytes.length);
                        socketOutput.stream.flush();
                    }
                    if (packet.body != null) {
                        DebugLog.log(new StringBuilder(prefix).append(packet.body.getClass().getName())
                                .append(StringDecryptor._se_v1("").intern()).toString());
                    }
                }
            } catch (Throwable error) {
                // Any error, including an InterruptedException from await, stops the loop. A
                // CANCELLED state is kept, so a cancel is reported as a disconnect rather than a
                // failure.
                try {
                    this.running = false;
                    if (this.state != BaseTask.State.CANCELLED) {
                        this.state = BaseTask.State.FAILED;
                        this.errorMessage = error.toString();
                    }
                } catch (Throwable innerError) {
                    try {
                        manager.queueLock.unlock();
                    } catch (Exception unlockError) {
                    }
                    throw innerError;
                }
            }
            // Releases the lock on every pass, after success or a caught error. The swallowed
            // exception covers an unlock when the lock is not held.
            try {
                manager.queueLock.unlock();
            } catch (Exception unlockError) {
            }
        }
        // Once finished is set, cancel() no longer tries to wake this loop.
        this.finished = true;
        DebugLog.log(StringDecryptor._se_v1("").intern());
    }

    @Override
    public final int getType() {
        return TYPE_ID;
    }

    @Override
    public final void cancel() {
        boolean wasRunning = this.running;
        boolean wasFinished = this.finished;
        this.running = false;
        this.state = BaseTask.State.CANCELLED;
        ConnectionManager manager = ConnectionManager.getInstance();
        try {
            // Signals only while the loop may still be waiting. The woken writer finds running
            // false at the loop check and exits.
            if (!this.finished) {
                // Wakes the writer thread waiting for packets
                manager.queueLock.lock();
                manager.queueNotEmpty.signalAll();
            }
        } catch (Exception error) {
            return;
        } finally {
            try {
                manager.queueLock.unlock();
            } catch (Exception unlockError) {
            }
        }
    }
}
