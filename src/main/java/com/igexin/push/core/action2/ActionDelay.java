/*
 * Reads a delay action from JSON text: up to three optional string fields copied into the base
 * bean, plus a delay converted from seconds to milliseconds.
 */
package com.igexin.push.core.action2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionDelay extends BaseActionBean {
   private long delay;

   private long getDelay() {
      return delay;
   }

   /**
    * Returns null for null or empty text; text that is not a JSON object makes the JSONObject
    * constructor throw JSONException. Absent keys leave the matching bean fields untouched.
    */
   private static ActionDelay fromJson(String text) throws JSONException {
      ActionDelay action;
      if(TextUtils.isEmpty(text)) {
         action = null;
      } else {
         action = new ActionDelay();
         JSONObject json = new JSONObject(text);
         String key = StringDecoder._se_v1("").intern();
         if(json.has(key)) {
            action.setActionId(json.getString(key));
         }

         key = StringDecoder._se_v1("").intern();
         if(json.has(key)) {
            action.setType(json.getString(key));
         }

         key = StringDecoder._se_v1("").intern();
         if(json.has(key)) {
            action.setDoActionId(json.getString(key));
         }

         key = StringDecoder._se_v1("").intern();
         double seconds;
         // The delay is given in seconds; without a positive value it defaults to 200 ms.
         if(json.has(key) && !((seconds = json.getDouble(key)) <= 0.0D)) {
            // The cast truncates, so 1.5 gives 1500 ms, while 0.0004 gives 0.4 and stores 0 even
            // though the value was positive.
            action.delay = (long)(seconds * 1000.0D);
         } else {
            action.delay = 200L;
         }
      }

      return action;
   }

   private void setDelay(long delay) {
      this.delay = delay;
   }
}
