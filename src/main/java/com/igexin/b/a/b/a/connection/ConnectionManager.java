/*
 * Runs one push socket connection and its delayed packets. connect() starts a ConnectTask whose
 * callbacks post handler messages, and attachSocket wraps the socket's streams in a PacketReader
 * and a PacketWriter that run on TaskExecutor. Packets the writer hands back with a delay wait in
 * pendingTasks, sorted by due time under LOCK. runTasks, driven by a scheduled wakeup, either
 * calls onFailure for the first due packet or passes the earliest pending one back to the
 * executor. Errors from the reader, writer and connector go through scheduleMessage, which posts
 * one start message until resetScheduled clears messagePending; closeAll cancels the tasks and
 * isIdle drops them once they report done.
 */
package com.igexin.b.a.b.a.connection;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.check.DeviceInfo;
import com.igexin.push.codec.Codec;
import com.igexin.push.connection2.PushController;
import com.igexin.push.core.PushCore;
import com.igexin.b.a.base64.FilterChain;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.base.common.task.net.connection.listener.ConnectListener;
import com.igexin.sdk.runtime.base64.net.connection.listener.PacketCallback;
import com.igexin.sdk.runtime.base64.net.connection.listener.SocketCallback;
import com.igexin.log.DebugLog;
import com.igexin.push.codec.event.ConnectErrorEvent;
import com.igexin.push.codec.event.ConnectionLostEvent;
import com.igexin.scheduler.TaskScheduler;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectionManager {
   private static final String EMPTY = "";
   /**
    * Guards pendingTasks and delay, which scheduleTask, runTasks and clearTasks read and write
    * from different threads.
    */
   static final Object LOCK = new Object();
   /**
    * Set by scheduleMessage and cleared only by resetScheduled, so any number of error reports
    * between resets become a single handler message.
    */
   private final AtomicBoolean messagePending = new AtomicBoolean(false);
   protected Lock queueLock = new ReentrantLock();
   /**
    * Built in the constructor from queueLock; enqueue signals it after each offer.
    */
   protected Condition queueNotEmpty;
   /**
    * Kept sorted by taskComparator, so index 0 is always the packet with the smallest enqueueTime
    * plus delayMs.
    */
   final List<Packet> pendingTasks = new ArrayList<>();
   /**
    * Filled by enqueue; clearTasks discards every entry before emptying it.
    */
   protected ConcurrentLinkedQueue<Packet> taskQueue = new ConcurrentLinkedQueue<>();
   /**
    * Set by stopOnce and cleared by onResume, so stopOnce acts at most once between resumes.
    */
   boolean reconnecting;
   Socket socket;
   PacketReader reader;
   PacketWriter writer;
   /**
    * Wakeup delay in milliseconds: scheduleTask sets it from the head packet's delayMs read as
    * seconds, and runTasks lowers it to the smallest remaining time it sees.
    */
   long delay;
   ConnectTask connectTask;
   private FilterChain config;
   // Orders packets by enqueue time plus delay; null entries sort last.
   final Comparator<Packet> taskComparator = new Comparator() {
      @Override
      public final int compare(Object first, Object second) {
         Packet left = (Packet)first;
         Packet right = (Packet)second;
         // Below API 19 Long.compare is unavailable, so the same -1/0/1 result is spelled out by
         // hand; for example 100+5=105 against 110+3=113 gives -1 in both branches.
         if (Build.VERSION.SDK_INT < 19) {
            if (left == null) {
               return 1;
            } else if (right == null) {
               return -1;
            } else if (left.delayMs + left.enqueueTime <= right.delayMs + right.enqueueTime) {
               return left.delayMs + left.enqueueTime < right.delayMs + right.enqueueTime ? -1 : 0;
            } else {
               return 1;
            }
         } else if (left == null) {
            return 1;
         } else {
            return right == null ? -1 : Long.compare(left.delayMs + left.enqueueTime, right.delayMs + right.enqueueTime);
         }
      }
   };
   final Handler handler;

   private ConnectionManager() {
      this.queueNotEmpty = this.queueLock.newCondition();
      // Every connection callback posts to this handler taken from the PushCore singleton, so the
      // work that answers them runs on that handler's thread, not on the reader or writer thread.
      this.handler = PushCore.Holder.getInstance().handler;
   }

   /**
    * Only SingletonHolder calls this; the byte argument is ignored.
    */
   ConnectionManager(byte unused) {
      this();
   }

   /**
    * The instance is created when SingletonHolder is first loaded, and the JVM's class
    * initialization makes that happen once even with concurrent callers.
    */
   public static ConnectionManager getInstance() {
      return ConnectionManager.SingletonHolder.INSTANCE;
   }

   /**
    * A packet with no positive delay or no job is discarded at once instead of waiting; otherwise
    * it is stamped with the current time so the comparator orders it by now plus delayMs.
    */
   private void scheduleTask(Packet packet) {
      if (packet.delayMs > 0 && packet.job != null) {
         long now = System.currentTimeMillis();
         packet.enqueueTime = now;
         synchronized(LOCK) {
            this.pendingTasks.add(packet);
            Collections.sort(this.pendingTasks, this.taskComparator);
            packet.sender.getClass().getSimpleName();
            // The sorted head sets delay; a head with delayMs 30 gives delay 30000.
            this.delay = TimeUnit.SECONDS.toMillis(this.pendingTasks.get(0).delayMs);
            // Only the first pending packet arms the wakeup.
            if (this.delay > 0L && this.pendingTasks.size() == 1) {
               long wakeupDelay = TaskScheduler.DELAY_MS;
               StringBuilder message = new StringBuilder(StringDecryptor._se_v1(EMPTY).intern());
               message.append(packet.toString());
               message.append(StringDecryptor._se_v1(EMPTY).intern());
               message.append(packet.sender.getClass().getName());
               message.append(StringDecryptor._se_v1(EMPTY).intern());
               message.append(this.delay + TaskScheduler.DELAY_MS);
               DebugLog.log(message.toString());
               // Later packets arm nothing here and rely on runTasks to re-arm the wakeup after
               // each run.
               TaskExecutor.getInstance().scheduleWakeup(now + this.delay + TaskScheduler.DELAY_MS);
            }

            this.pendingTasks.size();
         }
      } else {
         packet.discard();
      }
   }

   /**
    * Builds and starts a reader for the socket's input with the same listener behaviour as
    * attachSocket.
    */
   private void initInput(Socket socket) throws IOException {
      SocketInput input = new SocketInput(socket.getInputStream());
      this.reader = new PacketReader(input, this.config);
      this.reader.listener = new SocketCallback() {
         @Override
         public final void onDisconnect() {
            ConnectionManager.this.handler.sendEmptyMessage(HandlerMessageCode.DISCONNECT - 1);
         }

         @Override
         public final void onClosed() {
         }

         @Override
         public final void onError(Exception error) {
            StringBuilder message = new StringBuilder(StringDecryptor._se_v1(ConnectionManager.EMPTY).intern());
            message.append(error.toString());
            DebugLog.log(message.toString());
            // An error whose message matches one fixed text resets the codec singleton; any other
            // error goes through scheduleMessage.
            if (error.getMessage() != null && error.getMessage().equals(StringDecryptor._se_v1(ConnectionManager.EMPTY).intern())) {
               Codec.Holder.getInstance().reset();
            } else {
               ConnectionManager.this.scheduleMessage();
            }
         }
      };
      TaskExecutor.getInstance().execute(this.reader, true);
   }

   private void initOutput(Socket socket) throws IOException {
      SocketOutput output = new SocketOutput(socket.getOutputStream());
      this.writer = new PacketWriter(output, this.config);
      this.writer.listener = new PacketCallback() {
         @Override
         public final void onPacket(Packet packet) {
            // While the device is blocked, the packet is neither scheduled nor discarded here.
            if (!DeviceInfo.isBlocked()) {
               ConnectionManager.this.scheduleTask(packet);
            }

         }

         @Override
         public final void onError(Exception error) {
            StringBuilder message = new StringBuilder(StringDecryptor._se_v1(ConnectionManager.EMPTY).intern());
            message.append(error.toString());
            DebugLog.log(message.toString());
            ConnectionManager.this.scheduleMessage();
         }

         @Override
         public final void onDisconnect() {
            ConnectionManager.this.handler.sendEmptyMessage(HandlerMessageCode.DISCONNECT - 1);
         }
      };
      TaskExecutor.getInstance().execute(this.writer, true);
   }

   private static void dispatchStartup() {
      PushCore.Holder.getInstance();
      PushController.handleAction(HandlerMessageCode.START);
   }

   // Posts a single start message until resetScheduled() clears the flag.
   final void scheduleMessage() {
      // getAndSet is atomic, so if the reader and writer threads fail together only the first
      // posts the start message.
      if (!this.messagePending.getAndSet(true)) {
         this.handler.sendEmptyMessage(HandlerMessageCode.START - 1);
      }

   }

   /**
    * Drops all queued work, then resets if nothing was ever started or everything has finished,
    * and otherwise cancels what is still running. If all three references are null, isIdle is not
    * called.
    */
   private void tryFinish() {
      this.clearTasks();
      if (this.connectTask == null && this.writer == null && this.reader == null || this.isIdle()) {
         this.resetScheduled();
         return;
      }

      this.closeAll();
   }

   /**
    * Starts a ConnectTask only when there is no open socket and no connect already in progress;
    * otherwise it just logs the socket state and the existing task.
    */
   private void connect() {
      boolean open = false;
      Socket current = this.socket;
      if (current != null && !current.isClosed()) {
         open = true;
      }

      if (!open && this.connectTask == null) {
         Object[] args = new Object[0];
         DebugLog.log(StringDecryptor._se_v1(EMPTY).intern(), args);
         this.connectTask = new ConnectTask(new ConnectListener() {
            @Override
            public final void onConnecting() {
               ConnectionManager.this.handler.sendEmptyMessage(HandlerMessageCode.FAILURE - 1);
            }

            @Override
            public final void onDisconnect() {
               ConnectionManager.this.handler.sendEmptyMessage(HandlerMessageCode.DISCONNECT - 1);
            }

            @Override
            public final void onError(Exception error) {
               StringBuilder message = new StringBuilder(StringDecryptor._se_v1(ConnectionManager.EMPTY).intern());
               message.append(error.toString());
               DebugLog.log(message.toString());
               ConnectionManager.this.scheduleMessage();
            }

            @Override
            public final void onConnected(Socket connected) {
               // The connected socket rides in the message's obj field with the CONNECTED code, so
               // attaching it happens on the handler thread.
               Message message = Message.obtain();
               message.obj = connected;
               message.what = HandlerMessageCode.CONNECTED - 1;
               ConnectionManager.this.handler.sendMessage(message);
            }
         });
         TaskExecutor.getInstance().execute(this.connectTask, true);
         // Returning here skips the state log that is meant only for the refused case.
         return;
      }

      StringBuilder message = new StringBuilder(StringDecryptor._se_v1(EMPTY).intern());
      message.append(open);
      message.append(StringDecryptor._se_v1(EMPTY).intern());
      message.append(this.connectTask);
      DebugLog.log(message.toString());
   }

   /**
    * Unlinks the stream wrappers from the tasks before dropping them and forgets the socket
    * without closing it; closeAll does the closing, and a null connectTask and socket let
    * connect() start afresh.
    */
   private void clearReferences() {
      if (this.writer != null) {
         this.writer.output = null;
         this.writer = null;
      }

      if (this.reader != null) {
         this.reader.input = null;
         this.reader = null;
      }

      this.connectTask = null;
      this.socket = null;
   }

   /**
    * Acts only when every task has finished and no stop is already recorded; reconnecting then
    * stays true until onResume.
    */
   private void stopOnce() {
      if (this.isIdle() && !this.reconnecting) {
         this.resetScheduled();
         this.reconnecting = true;
      }

   }

   private boolean isSocketOpen() {
      return this.socket != null && !this.socket.isClosed();
   }

   /**
    * The offer and signalAll happen while queueLock is held, as Condition requires. If lock()
    * itself failed, unlock throws because the lock is not held, and that exception is swallowed.
    */
   final void enqueue(Packet packet) {
      try {
         this.queueLock.lock();
         this.taskQueue.offer(packet);
         this.queueNotEmpty.signalAll();
      } catch (Exception e) {
      } finally {
         try {
            this.queueLock.unlock();
         } catch (Exception e) {
         }

      }

   }

   /**
    * Pushes the new chain into a live reader and writer so running tasks use it at once; tasks
    * built later receive it through their constructors.
    */
   public final void setConfig(FilterChain config) {
      this.config = config;
      if (this.reader != null) {
         this.reader.config = config;
      }

      if (this.writer != null) {
         this.writer.encoder = config;
      }

   }

   // Handles the first due packet, or else hands on the earliest one and re-arms the wakeup.
   public final void runTasks(String reason) {
      // While the device is blocked nothing runs and no wakeup is re-armed.
      if (!DeviceInfo.isBlocked()) {
         long now = System.currentTimeMillis();
         synchronized(LOCK) {
            StringBuilder header = new StringBuilder(StringDecryptor._se_v1(EMPTY).intern());
            header.append(reason);
            header.append(StringDecryptor._se_v1(EMPTY).intern());
            DebugLog.log(header.toString());
            Iterator<Packet> iterator = this.pendingTasks.iterator();

            boolean removedDue;
            while(true) {
               if (iterator.hasNext()) {
                  Packet packet = iterator.next();
                  // The first due packet ends the scan: it is discarded, its job reset and it
                  // leaves the list, and the loop does not look at the packets after it.
                  if (packet.job.isDue(now, packet)) {
                     packet.discard();
                     packet.job.reset();
                     iterator.remove();
                     removedDue = true;
                     break;
                  }

                  long remaining = packet.job.getRemaining(now, packet);
                  // delay keeps the smallest remaining time: with delay 30000, remaining 12000
                  // replaces it and 40000 does not. A delay of 0 is never replaced, and the wakeup
                  // check below then skips re-arming.
                  if (this.delay >= 0L && this.delay <= remaining) {
                     continue;
                  }

                  this.delay = remaining;
                  continue;
               }

               removedDue = false;
               break;
            }

            TaskExecutor.getInstance().flush();
            if (removedDue) {
               DebugLog.log(StringDecryptor._se_v1(EMPTY).intern());
               // A due packet means its job's time ran out, which is reported through onFailure
               // instead of re-arming.
               this.onFailure();
            } else {
               if (this.pendingTasks.size() > 0) {
                  // With nothing due, only the earliest packet goes back to the executor each run;
                  // the rest wait for the next wakeup.
                  Packet first = this.pendingTasks.get(0);
                  first.discard();
                  TaskExecutor.getInstance().enqueue(first);
                  this.pendingTasks.remove(first);
                  first.sender.getClass().getSimpleName();
                  StringBuilder message = new StringBuilder(StringDecryptor._se_v1(EMPTY).intern());
                  message.append(first.toString());
                  message.append(StringDecryptor._se_v1(EMPTY).intern());
                  message.append(first.sender.getClass().getSimpleName());
                  DebugLog.log(message.toString());
               }

               int size = this.pendingTasks.size();
               StringBuilder sizeMessage = new StringBuilder(StringDecryptor._se_v1(EMPTY).intern());
               sizeMessage.append(size);
               DebugLog.log(sizeMessage.toString());
               // The wakeup is re-armed only while packets remain and delay is positive, at now
               // plus delay plus the scheduler's fixed margin.
               if (size > 0 && this.delay > 0L) {
                  StringBuilder delayMessage = new StringBuilder(StringDecryptor._se_v1(EMPTY).intern());
                  delayMessage.append(this.delay);
                  DebugLog.log(delayMessage.toString());
                  TaskExecutor.getInstance().scheduleWakeup(now + this.delay + TaskScheduler.DELAY_MS);
               }
            }
         }
      }
   }

   final void attachSocket(Socket socket) {
      try {
         // If the connect was cancelled meanwhile, the socket is ignored and no reader or writer
         // is built.
         if (this.connectTask.isStopped()) {
            return;
         }

         this.socket = socket;
         SocketInput input = new SocketInput(socket.getInputStream());
         this.reader = new PacketReader(input, this.config);
         this.reader.listener = new SocketCallback() {
            @Override
            public final void onDisconnect() {
               ConnectionManager.this.handler.sendEmptyMessage(HandlerMessageCode.DISCONNECT - 1);
            }

            @Override
            public final void onClosed() {
            }

            @Override
            public final void onError(Exception error) {
               StringBuilder message = new StringBuilder(StringDecryptor._se_v1(ConnectionManager.EMPTY).intern());
               message.append(error.toString());
               DebugLog.log(message.toString());
               if (error.getMessage() != null && error.getMessage().equals(StringDecryptor._se_v1(ConnectionManager.EMPTY).intern())) {
                  Codec.Holder.getInstance().reset();
               } else {
                  ConnectionManager.this.scheduleMessage();
               }
            }
         };
         // The reader starts before the writer is built, so if getOutputStream throws, the reader
         // is already running when the catch posts the start message.
         TaskExecutor.getInstance().execute(this.reader, true);
         SocketOutput output = new SocketOutput(socket.getOutputStream());
         this.writer = new PacketWriter(output, this.config);
         this.writer.listener = new PacketCallback() {
            @Override
            public final void onPacket(Packet packet) {
               if (!DeviceInfo.isBlocked()) {
                  ConnectionManager.this.scheduleTask(packet);
               }

            }

            @Override
            public final void onError(Exception error) {
               StringBuilder message = new StringBuilder(StringDecryptor._se_v1(ConnectionManager.EMPTY).intern());
               message.append(error.toString());
               DebugLog.log(message.toString());
               ConnectionManager.this.scheduleMessage();
            }

            @Override
            public final void onDisconnect() {
               ConnectionManager.this.handler.sendEmptyMessage(HandlerMessageCode.DISCONNECT - 1);
            }
         };
         TaskExecutor.getInstance().execute(this.writer, true);
      } catch (Exception e) {
         StringBuilder message = new StringBuilder(StringDecryptor._se_v1(EMPTY).intern());
         message.append(e.toString());
         DebugLog.log(message.toString());
         // Any failure while wiring the streams is treated like a reader or writer error.
         this.scheduleMessage();
      }

   }

   /**
    * Clearing the flag first lets the next error post a start message again; then the controller
    * gets RESET and the executor gets a ConnectionLostEvent and is woken to handle it.
    */
   public final void resetScheduled() {
      this.messagePending.set(false);
      PushCore.Holder.getInstance();
      PushController.handleAction(HandlerMessageCode.RESET);
      TaskExecutor.getInstance().enqueue(new ConnectionLostEvent());
      TaskExecutor.getInstance().wakeUp();
   }

   public final synchronized void requestRestart() {
      this.handler.sendEmptyMessage(HandlerMessageCode.RESTART - 1);
   }

   public final synchronized void onResume() {
      this.handler.sendEmptyMessage(HandlerMessageCode.RESUME - 1);
      // Lets stopOnce act again the next time every task is finished.
      this.reconnecting = false;
   }

   /**
    * Besides the single start message, posts a ConnectErrorEvent and wakes the executor so it is
    * handled without waiting.
    */
   public final synchronized void onFailure() {
      DebugLog.log(StringDecryptor._se_v1(EMPTY).intern());
      this.scheduleMessage();
      TaskExecutor.getInstance().enqueue(new ConnectErrorEvent(null));
      TaskExecutor.getInstance().wakeUp();
   }

   public final synchronized void onDisconnect() {
      DebugLog.log(StringDecryptor._se_v1(EMPTY).intern());
      this.scheduleMessage();
   }

   /**
    * Only cancels and closes; the task references stay set until isIdle sees every task done and
    * clears them. Errors from closing the socket are ignored.
    */
   final void closeAll() {
      Object[] args = new Object[0];
      DebugLog.log(StringDecryptor._se_v1(EMPTY).intern(), args);
      if (this.connectTask != null) {
         this.connectTask.cancel();
      }

      if (this.writer != null) {
         this.writer.cancel();
      }

      if (this.reader != null) {
         this.reader.cancel();
      }

      if (this.socket != null) {
         try {
            if (!this.socket.isClosed()) {
               this.socket.close();
            }
         } catch (Exception e) {
         }
      }

   }

   // True once every task is gone or done; the references are then dropped.
   final boolean isIdle() {
      if ((this.connectTask == null || this.connectTask.done) && (this.reader == null || this.reader.done) && (this.writer == null || this.writer.done)) {
         this.clearReferences();
         return true;
      }

      return false;
   }

   /**
    * Pending delayed packets are dropped only when the device is not blocked, and under LOCK; the
    * enqueue queue is drained either way. Each packet is discarded before its collection is
    * cleared.
    */
   final void clearTasks() {
      if (!DeviceInfo.isBlocked()) {
         TaskExecutor.getInstance().flush();
         DebugLog.log(StringDecryptor._se_v1(EMPTY).intern());
         synchronized(LOCK) {
            if (!this.pendingTasks.isEmpty()) {
               Iterator<Packet> pending = this.pendingTasks.iterator();

               while(pending.hasNext()) {
                  pending.next().discard();
               }

               this.pendingTasks.clear();
            }
         }
      }

      if (!this.taskQueue.isEmpty()) {
         Iterator<Packet> queued = this.taskQueue.iterator();

         while(queued.hasNext()) {
            queued.next().discard();
         }

         this.taskQueue.clear();
      }

   }

   /**
    * Holder class, so the instance is built on first use of getInstance.
    */
   static final class SingletonHolder {
      private static final ConnectionManager INSTANCE = new ConnectionManager((byte) 0);

      private SingletonHolder() {
      }
   }
}
