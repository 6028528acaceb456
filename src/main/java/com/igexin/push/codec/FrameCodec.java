/*
 * Builds connection tasks from address strings and classifies existing tasks for the task
 * framework. createTask makes a Packet only when the address has the expected prefix and
 * PushConfig.networkAvailable is set; otherwise it returns null, so callers must handle a null
 * task. accepts checks the address against two prefixes. getTaskType compares the first segment
 * from ByteUtils.split with two strings and yields 3, 2 or 0. The private static helpers carry the
 * same logic as the overriding methods.
 */
package com.igexin.push.codec;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.ByteUtils;
import com.igexin.base.framework.base64.ConnectionTask;
import com.igexin.b.a.base64.FilterChain;
import com.igexin.b.a.b.a.connection.Packet;
import com.igexin.scheduler.Task;
import com.igexin.base.framework.scheduler.task.TaskFactory;
import com.igexin.push.core.PushConfig;

public final class FrameCodec implements TaskFactory {
   private static final byte TYPE_LOCAL = 1;
   private static final byte TYPE_REMOTE = 2;
   private static final byte TYPE_UNKNOWN = 3;
   public Context context;

   public FrameCodec(Context context) {
      this.context = context;
   }

   private static ConnectionTask createFrame(String address, FilterChain chain) {
      return address.startsWith(StringDecryptor.decrypt("").intern()) && PushConfig.networkAvailable ? new Packet(address, chain) : null;
   }

   private static boolean hasValidPrefix(ConnectionTask task) {
      return task.address.startsWith(StringDecryptor.decrypt("").intern()) ? true : task.address.startsWith(StringDecryptor.decrypt("").intern());
   }

   private static byte resolveType(ConnectionTask task) {
      String[] parts = ByteUtils.split(task.address);
      byte type;
      if (parts[0].equals(StringDecryptor.decrypt("").intern())) {
         type = 3;
      } else if (parts[0].equals(StringDecryptor.decrypt("").intern())) {
         type = 2;
      } else {
         type = 0;
      }

      return type;
   }

   @Override
   public final byte getTaskType(Task task) {
      // Casting to ConnectionTask means any other Task type throws ClassCastException. The first
      // split segment decides the result, and anything unmatched gives 0.
      String[] parts = ByteUtils.split(((ConnectionTask)task).address);
      byte type;
      if (parts[0].equals(StringDecryptor.decrypt("").intern())) {
         type = 3;
      } else if (parts[0].equals(StringDecryptor.decrypt("").intern())) {
         type = 2;
      } else {
         type = 0;
      }

      return type;
   }

   @Override
   public final Task createTask(Object address, Object chain) {
      String addressString = (String)address;
      FilterChain filterChain = (FilterChain)chain;
      // The network flag is read at creation time, so while it is off no task is built, even for a
      // matching address.
      return addressString.startsWith(StringDecryptor.decrypt("").intern()) && PushConfig.networkAvailable ? new Packet(addressString, filterChain) : null;
   }

   @Override
   public final boolean accepts(Task task) {
      return ((ConnectionTask)task).address.startsWith(StringDecryptor.decrypt("").intern()) ? true : ((ConnectionTask)task).address.startsWith(StringDecryptor.decrypt("").intern());
   }
}
