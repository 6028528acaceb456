/*
 * Gathers app and device details and serialises them into a JSON envelope. The constructor copies
 * static PushConfig values once, so later changes to PushConfig do not reach an existing instance.
 * buildJson reads those fields, but it also queries DeviceInfo, service lookup, notification state
 * and preferences live at call time, so one JSON string mixes snapshot and current values.
 */
package com.igexin.push.core.action2;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.PreferenceStore;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.check.PushCheck;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.PushServiceLookup;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {
   public String appVersion;
   public String pkgName;
   public String appId;
   public String appKey;
   public String appSecret;
   public String deviceId;
   public String imsi;
   public String pushToken;
   public String clientId;
   public String brand;
   public String model;
   public String channel;
   public String osVersion;
   public long timestamp;
   public String sdkType;

   public ClientInfo() {
      // The suffix is joined with a decoded separator only when PushConfig.appVersionSuffix is
      // non-null.
      this.appVersion = StringDecoder._se_v1("").intern();
      if(PushConfig.appVersionSuffix != null) {
         this.appVersion = this.appVersion + StringDecoder._se_v1("").intern() + PushConfig.appVersionSuffix;
      }

      this.deviceId = StringDecoder._se_v1("").intern();
      this.appKey = PushConfig.appKey;
      this.appSecret = PushConfig.appSecret;
      this.appId = PushConfig.appId;
      this.channel = PushConfig.channel;
      this.imsi = StringDecoder._se_v1("").intern();
      // Build.VERSION.RELEASE is appended after a decoded prefix.
      this.osVersion = StringDecoder._se_v1("").intern() + Build.VERSION.RELEASE;
      this.model = StringDecoder._se_v1("").intern();
      this.sdkType = PushConfig.sdkType;
      // Creation time, not send time; buildJson writes this value into the envelope.
      this.timestamp = System.currentTimeMillis();
      this.brand = PushConfig.brand;
      this.pkgName = PushConfig.pkgName;
      this.pushToken = PushConfig.pushToken;
   }

   // Missing values are sent as empty strings; the result wraps the details together with the creation time.
   private static String buildJson(ClientInfo info) throws JSONException {
      JSONObject json = new JSONObject();
      String value = info.channel;
      if(value == null) {
         value = "";
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      value = info.appKey;
      String text = value;
      if(value == null) {
         text = "";
      }

      json.put(StringDecoder._se_v1("").intern(), text);
      value = info.appSecret;
      text = value;
      if(value == null) {
         text = "";
      }

      json.put(StringDecoder._se_v1("").intern(), text);
      value = info.appId;
      text = value;
      if(value == null) {
         text = "";
      }

      json.put(StringDecoder._se_v1("").intern(), text);
      value = info.deviceId;
      text = value;
      if(value == null) {
         text = "";
      }

      json.put(StringDecoder._se_v1("").intern(), text);
      value = info.appVersion;
      text = value;
      if(value == null) {
         text = "";
      }

      json.put(StringDecoder._se_v1("").intern(), text);
      // A fixed decoded pair, independent of the instance.
      json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      value = info.model;
      text = value;
      if(value == null) {
         text = "";
      }

      json.put(StringDecoder._se_v1("").intern(), text);
      // The sdk type always gets a decoded prefix, so a null sdkType still yields the prefix
      // alone.
      text = (new StringBuilder(StringDecoder._se_v1("").intern())).append(info.sdkType == null ? "" : info.sdkType).toString();
      json.put(StringDecoder._se_v1("").intern(), text);
      value = info.brand;
      text = value;
      if(value == null) {
         text = "";
      }

      json.put(StringDecoder._se_v1("").intern(), text);
      value = info.pkgName;
      text = value;
      if(value == null) {
         text = "";
      }

      json.put(StringDecoder._se_v1("").intern(), text);
      value = info.osVersion;
      text = value;
      if(value == null) {
         text = "";
      }

      json.put(StringDecoder._se_v1("").intern(), text);
      value = info.clientId;
      text = value;
      if(value == null) {
         text = "";
      }

      json.put(StringDecoder._se_v1("").intern(), text);
      // These two values are put without null replacement; org.json's put removes a key when its
      // value is null, so a null result drops the key instead of writing an empty string.
      text = DeviceInfo.getDeviceId();
      json.put(StringDecoder._se_v1("").intern(), text);
      text = DeviceInfo.getImsi();
      json.put(StringDecoder._se_v1("").intern(), text);
      // Uses isEmpty, so both null and "" become "".
      if(TextUtils.isEmpty(info.pushToken)) {
         value = "";
      } else {
         value = info.pushToken;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      if(PushConfig.imei == null) {
         value = "";
      } else {
         value = PushConfig.imei;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      value = PushServiceLookup.Finder.getInstance().findService(PushConfig.context).getName();
      // The service name is included only when it differs from PushConstants.DEFAULT_NAME, so the
      // key is otherwise absent.
      if(!PushConstants.DEFAULT_NAME.equals(value)) {
         json.put(StringDecoder._se_v1("").intern(), value);
      }

      PushServiceLookup.Finder.getInstance();
      value = PushServiceLookup.getDeviceStatus(PushConfig.context);
      json.put(StringDecoder._se_v1("").intern(), value);
      int notificationFlag;
      // Written as the number 1 or 0, not a boolean.
      if(PushCheck.isNotificationEnabled(PushConfig.context)) {
         notificationFlag = 1;
      } else {
         notificationFlag = 0;
      }

      json.put(StringDecoder._se_v1("").intern(), notificationFlag);
      // replaceAll treats the decoded pattern as a regular expression, and every match in the
      // stored preference string is deleted.
      value = PreferenceStore.getString(PushConfig.prefKey, "").replaceAll(StringDecoder._se_v1("").intern(), "");
      json.put(StringDecoder._se_v1("").intern(), value);
      // The outer object carries one decoded constant pair, the timestamp as a decimal string, and
      // the detail object under the literal key on the following put.
      JSONObject envelope = new JSONObject();
      envelope.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      value = String.valueOf(info.timestamp);
      envelope.put(StringDecoder._se_v1("").intern(), value);
      envelope.put("", json);
      return envelope.toString();
   }
}
