/*
 * Shares one pool of reusable read buffers across the process. acquire hands out a pooled buffer
 * or a new one, and release takes a buffer back under the same lock on the queue.
 */
package com.huawei.updatesdk.network;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.support.log.ErrorLogger;

import java.util.ArrayDeque;
import java.util.Queue;

// Reuses 64 KiB read buffers, keeping at most 32 of them
public final class BufferPool {
    private static final BufferPool INSTANCE = new BufferPool();
    private final Queue<byte[]> buffers = new ArrayDeque<>(0);

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        return INSTANCE;
    }

    public void release(byte[] buffer) {
        // Buffers of any other length are dropped, so the pool holds only one size and acquire can
        // return whatever it polls.
        if (buffer.length == 65536) {
            synchronized (this.buffers) {
                if (this.buffers.size() < 32) {
                    if (!this.buffers.offer(buffer)) {
                        ErrorLogger.logError(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                    }
                }
            }
        }
    }

    public byte[] acquire() {
        byte[] poll;
        synchronized (this.buffers) {
            poll = this.buffers.poll();
        }
        return poll == null ? new byte[65536] : poll;
    }
}
