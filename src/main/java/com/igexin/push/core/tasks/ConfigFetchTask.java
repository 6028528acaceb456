/*
 * Fetches remote configuration. The response is Base64-decoded, decrypted with PreferenceStore,
 * parsed both on TaskExecutor and directly, and saved along with the IDC list, which also becomes
 * SDKUrlConfig's IDC URL set. The last-refresh time in SettingsStore is set to now on any failure
 * and to 0 on success.
 */
package com.igexin.push.core.tasks;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.util.PreferenceStore;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.log.DebugLog;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigParseTask;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.ConfigSaveTask;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.handler.ConfigAction;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.http.HttpRequest;

import org.json.JSONArray;

public final class ConfigFetchTask extends HttpRequest
{
  public static final String TAG = "";
  /**
   * Static and overwritten by each constructor call, so onResponse uses the list of the most
   * recently built task.
   */
  public static JSONArray idcList = null;
  
  
  public ConfigFetchTask(String url, JSONArray idcList) {
    super(url);
    this.idcList = idcList;
  }
  
  private static void setIdcList(JSONArray list) {
      idcList = list;
  }
  
  
  @Override
  public final int getActionCode() {
      return 0;    
  }
  
  
  @Override
  public final void onError(Exception exception) {
      SettingsStore.getInstance().setLastRefresh(System.currentTimeMillis());
      DebugLog.log((new StringBuilder(StringDecryptor._se_v1("").intern())).append(exception.toString()).toString());
  }
  
  @Override
  public final void onResponse(byte[] response) {
      // A null response changes nothing, not even the last-refresh time.
      if(response != null) {
        try {
              byte[] data = Base64.decode(response, Base64.DEFAULT);
              data = PreferenceStore.decrypt(data);
              String config = new String(data);
              DebugLog.log(StringDecryptor._se_v1("").intern().concat(config));
              ConfigManager configManager = ConfigManager.getInstance();
              TaskExecutor.getInstance().execute(new ConfigParseTask(configManager, config), true, false);
    
              ConfigParser.parse(config, true);
    
              SettingsStore.getInstance().setLastRefresh(0L);
              configManager = ConfigManager.getInstance();
              String idcJson = idcList.toString();
              TaskExecutor.getInstance().execute(new ConfigSaveTask(configManager, idcJson), true, false);
    
              SDKUrlConfig.setIdcConfigUrl(ConfigAction.toStringArray(idcList));
              
          }
          catch(Exception exception) {
              // Failures, a null idcList among them, are stamped with the current time and then
              // rethrown.
              SettingsStore.getInstance().setLastRefresh(System.currentTimeMillis());
              throw exception;
          }
       }
    }
}
