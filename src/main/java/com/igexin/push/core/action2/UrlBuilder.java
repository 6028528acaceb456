/*
 * Builds a URL from baseUrl by optionally appending a PushConfig value and then the current
 * session id. Both steps choose a separator by looking for a decoded marker in the URL built so
 * far, and callers turn each step on through the public flags.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.extension.mod.BaseActionBean;

public final class UrlBuilder extends BaseActionBean {
   public String baseUrl;
   public boolean appendSuffix;
   public boolean appendSession;
   public String path;

   private void setBaseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
   }

   private String getBaseUrl() {
      return baseUrl;
   }

   private void setPath(String path) {
      this.path = path;
   }

   private boolean isAppendSuffix() {
      return appendSuffix;
   }

   private void enableSuffix() {
      appendSuffix = true;
   }

   private boolean isAppendSession() {
      return appendSession;
   }

   private void enableSession() {
      appendSession = true;
   }

   private String getPath() {
      return path;
   }

   // The joining separator depends on whether the URL already contains the marker.
   public final String buildUrl() {
      // baseUrl must be non-null whenever a step runs, since indexOf is called on it; with both
      // flags off, it is returned unchanged, even if null.
      String url = this.baseUrl;
      boolean suffix = this.appendSuffix;
      String marker = StringDecoder._se_v1("").intern();
      StringBuilder builder;
      if(suffix) {
         String separator;
         // The test is greater than 0, so a marker at index 0 is treated as absent and gets the
         // same separator as a URL without one.
         if(url.indexOf(marker) > 0) {
            builder = (new StringBuilder()).append(url);
            separator = StringDecoder._se_v1("").intern();
         } else {
            builder = (new StringBuilder()).append(url);
            separator = StringDecoder._se_v1("").intern();
         }

         // The appended value is the static PushConfig.separator read at call time, not a field of
         // this object.
         url = builder.append(separator).append(PushConfig.separator).toString();
      }

      // Skipped silently when there is no session id, so the returned URL can lack it even with
      // appendSession set.
      if(this.appendSession) {
         PushCore.Holder.getInstance();
         String sessionId = PushCore.getSessionId();
         if(sessionId != null) {
            String separator;
            // The check runs on the URL after any suffix step, so the marker may come from the
            // text added just above.
            if(url.indexOf(marker) > 0) {
               builder = (new StringBuilder()).append(url);
               separator = StringDecoder._se_v1("").intern();
            } else {
               builder = (new StringBuilder()).append(url);
               separator = StringDecoder._se_v1("").intern();
            }

            url = builder.append(separator).append(sessionId).toString();
         }
      }

      return url;
   }
}
