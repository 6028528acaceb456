/*
 * Holds the settings of one push action as public fields that callers read and write directly,
 * with defaults set in the constructor. Other code in this class reaches the fields only through
 * private accessors, and setPriority is the only public method. It is the one member that checks
 * its input, keeping priority in 0..4.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionConfig extends BaseActionBean {
   public String callbackUrl;
   /**
    * Starts as an empty string, while the other string fields other than those set in the
    * constructor stay null until assigned.
    */
   public String content = "";
   public int count;
   public boolean enabled;
   public int mode;
   public int status;
   public boolean sent;
   public String msgId;
   public String title;
   public int interval;
   public String payload;
   public boolean autoCancel;
   public int maxRetries;
   public int delay;
   public boolean retryable;
   public String actionKey;
   public int priority;
   public String icon;
   public String serialId;
   public String sound;
   public String taskId;
   public String summary;
   public boolean finished;
   public int timeout;
   public boolean cacheable;
   public boolean vibrate;
   public String url;
   public String iconPath;
   public String largeIconPath;
   public String taskGroup;

   /**
    * Several flags start true here (enabled, vibrate, autoCancel, cacheable, retryable), so a
    * freshly built config is active unless a caller clears them.
    */
   public ActionConfig() {
      this.enabled = true;
      this.vibrate = true;
      this.autoCancel = true;
      this.callbackUrl = null;
      this.summary = null;
      this.status = 0;
      // Both keys get the same interned decoded string, so they compare equal, even by reference,
      // until one is reassigned.
      this.actionKey = this.serialId = StringDecoder._se_v1("").intern();
      // This default is the same value setPriority falls back to.
      this.priority = 3;
      this.maxRetries = 0;
      this.mode = 1;
      this.count = 0;
      this.cacheable = true;
      this.retryable = true;
      this.timeout = 0;
      this.interval = 0;
   }

   /**
    * Accessors are private, so only code inside this class can call them; outside code uses the
    * public fields instead.
    */
   private boolean isAutoCancel() {
      return autoCancel;
   }

   private int getMaxRetries() {
      return maxRetries;
   }

   private String getContent() {
      return content;
   }

   private void setSerialId(String serialId) {
      this.serialId = serialId;
   }

   private void setFinished(boolean finished) {
      this.finished = finished;
   }

   private boolean isSent() {
      return sent;
   }

   /**
    * One-way: nothing in this class sets sent back to false.
    */
   private void markSent() {
      sent = true;
   }

   private void setMode(int mode) {
      this.mode = mode;
   }

   private void setActionKey(String actionKey) {
      this.actionKey = actionKey;
   }

   private void setRetryable(boolean retryable) {
      this.retryable = retryable;
   }

   private String getSerialId() {
      return serialId;
   }

   private void setCount(int count) {
      this.count = count;
   }

   private void setIcon(String icon) {
      this.icon = icon;
   }

   private void setCacheable(boolean cacheable) {
      this.cacheable = cacheable;
   }

   private String getActionKey() {
      return actionKey;
   }

   private void setInterval(int interval) {
      this.interval = interval;
   }

   private void setTaskId(String taskId) {
      this.taskId = taskId;
   }

   private void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   private int getPriority() {
      return priority;
   }

   private void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   private void setTaskGroup(String taskGroup) {
      this.taskGroup = taskGroup;
   }

   private void setVibrate(boolean vibrate) {
      this.vibrate = vibrate;
   }

   private int getMode() {
      return mode;
   }

   private void setStatus(int status) {
      this.status = status;
   }

   private void setSound(String sound) {
      this.sound = sound;
   }

   private void setAutoCancel(boolean autoCancel) {
      this.autoCancel = autoCancel;
   }

   private String getIcon() {
      return icon;
   }

   private void setDelay(int delay) {
      this.delay = delay;
   }

   private void setMsgId(String msgId) {
      this.msgId = msgId;
   }

   private void setMaxRetries(int maxRetries) {
      this.maxRetries = maxRetries;
   }

   private void setTitle(String title) {
      this.title = title;
   }

   private boolean isFinished() {
      return finished;
   }

   private String getTaskId() {
      return taskId;
   }

   private void setCallbackUrl(String callbackUrl) {
      this.callbackUrl = callbackUrl;
   }

   private int getCount() {
      return count;
   }

   private void setSummary(String summary) {
      this.summary = summary;
   }

   private String getTaskGroup() {
      return taskGroup;
   }

   private void setUrl(String url) {
      this.url = url;
   }

   private void setPayload(String payload) {
      this.payload = payload;
   }

   private boolean isRetryable() {
      return retryable;
   }

   private int getInterval() {
      return interval;
   }

   private void setContent(String content) {
      this.content = content;
   }

   private String getSound() {
      return sound;
   }

   private String getMsgId() {
      return msgId;
   }

   private String getTitle() {
      return title;
   }

   private String getCallbackUrl() {
      return callbackUrl;
   }

   private String getSummary() {
      return summary;
   }

   private String getUrl() {
      return url;
   }

   private boolean isCacheable() {
      return cacheable;
   }

   private int getTimeout() {
      return timeout;
   }

   private int getStatus() {
      return status;
   }

   private String getPayload() {
      return payload;
   }

   private int getDelay() {
      return delay;
   }

   private boolean isEnabled() {
      return enabled;
   }

   private boolean isVibrate() {
      return vibrate;
   }

   // Only 0..4 are accepted; anything else falls back to 3.
   public final void setPriority(int priority) {
      // For example, 4 and 0 are stored as given, while 5 or -1 both store 3. An out-of-range
      // value therefore cannot be told apart from the constructor default afterwards.
      if(priority <= 4 && priority >= 0) {
         this.priority = priority;
         return;
      }
      this.priority = 3;
   }
}
