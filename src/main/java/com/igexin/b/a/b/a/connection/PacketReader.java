/*
 * Reads jobs from the socket input on an executor thread. execute loops, calling config.resolve on
 * the input and enqueuing each non-null Job with TaskExecutor, which it then wakes. The loop ends
 * on cancel, on interrupt or on the first Throwable, and then sets done. afterRun reports an ERROR
 * state with a message through listener.onError, reports any other ending through onDisconnect,
 * and then drops the listener.
 */
package com.igexin.b.a.b.a.connection;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.FilterChain;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.sdk.runtime.base64.net.connection.listener.SocketCallback;
import com.igexin.log.DebugLog;
import com.igexin.base.core.scheduler.job.Job;

public final class PacketReader extends BaseTask {
   private static final String EMPTY = "";
   /**
    * Same id that the constructor passes to BaseTask and getType returns.
    */
   public static final int TYPE = -2035;
   private byte[] buffer;
   SocketCallback listener;
   protected FilterChain config;
   protected SocketInput input;

   public PacketReader(SocketInput input, FilterChain config) {
      super(-2035, config);
      this.config = config;
      this.input = input;
   }

   private void setListener(SocketCallback listener) {
      this.listener = listener;
   }

   @Override
   public final void afterRun() {
      super.afterRun();
      Object[] args = new Object[0];
      DebugLog.log(StringDecryptor._se_v1(EMPTY).intern(), args);
      if (this.listener != null) {
         // An ERROR with an empty message reports nothing, not even onDisconnect.
         if (this.state == State.ERROR) {
            if (!TextUtils.isEmpty(this.errorMessage)) {
               this.listener.onError(new Exception(this.errorMessage));
            }
         } else {
            this.listener.onDisconnect();
         }
      }

      if (this.buffer != null) {
         this.buffer = null;
      }

      // With the listener gone, a second afterRun reports nothing.
      this.listener = null;
   }

   @Override
   public final void execute() {
      super.execute();
      Thread current = Thread.currentThread();
      StringBuilder message = new StringBuilder(StringDecryptor._se_v1(EMPTY).intern());
      message.append(current);
      message.append(StringDecryptor._se_v1(EMPTY).intern());
      DebugLog.log(message.toString());

      while(this.running && !current.isInterrupted() && !this.done) {
         try {
            Job job = this.config.resolve(null, this.input);
            if (job != null) {
               TaskExecutor.getInstance().enqueue(job);
               TaskExecutor.getInstance().wakeUp();
            } else {
               DebugLog.log(StringDecryptor._se_v1(EMPTY).intern());
            }

            // Marked OK after every resolve that does not throw, including one that yields no job.
            this.state = State.OK;
         } catch (Throwable t) {
            this.running = false;
            // A cancelled reader keeps its state; anything else is reported as an error.
            if (this.state != State.CANCELLED) {
               this.state = State.ERROR;
               String error;
               // A message that matches one fixed text is replaced by a fixed text; any other
               // error keeps its toString.
               if (t.getMessage() != null && t.getMessage().equals(StringDecryptor._se_v1(EMPTY).intern())) {
                  error = StringDecryptor._se_v1(EMPTY).intern();
               } else {
                  error = t.toString();
               }

               this.errorMessage = error;
            }
         }
      }

      // Set after the loop ends, whatever the cause, so ConnectionManager.isIdle can tell this
      // task has finished.
      this.done = true;
      Object[] args = new Object[0];
      DebugLog.log(StringDecryptor._se_v1(EMPTY).intern(), args);
   }

   @Override
   public final int getType() {
      return -2035;
   }

   @Override
   public final void cancel() {
      boolean wasRunning = this.running;
      boolean wasDone = this.done;
      this.running = false;
      this.state = State.CANCELLED;
   }
}
