/*
 * Uploads a byte payload as a JSON request and reacts to the reply. The body wraps a fixed field,
 * the upload type, the client id and the payload encoded by ByteUtils.encode. A reply is accepted
 * only when one field holds the expected action value; acceptance sets uploadSucceeded, clears
 * FileStore data for type 10 uploads and, when needsDbUpdate is set, updates a database row and
 * schedules a StatusStoreTask.
 */
package com.igexin.push.core.tasks;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.base64.ByteUtils;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.check.FileStore;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.core.storage.StatusStoreTask;
import com.igexin.push.db.DbHelper;
import com.igexin.push.http.HttpRequest;

import org.json.JSONObject;

public final class BiUploadTask extends HttpRequest {
	public static final String TAG = "";
	
	private boolean needsDbUpdate = false;
	private int type;
   
	public boolean uploadSucceeded;

	/**
	 * The type goes only into the JSON; the field keeps its default of 0, so accepted replies to
	 * these uploads do not clear FileStore.
	 */
	private BiUploadTask(byte[] body, int type) {
		super(SDKUrlConfig.getBiUploadServiceUrl());
        buildRequest(body, type);
	}

	public BiUploadTask(String url, byte[] body) {
		super(url);
		this.type = 10;
        buildRequest(body, 10);
	}

	/**
	 * If building the JSON or encoding fails, the exception is swallowed and body is left as it
	 * was.
	 */
	private void buildRequest(byte[] body, int type) {
		JSONObject requestBody = new JSONObject();
        try {
        	requestBody.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            requestBody.put(StringDecryptor._se_v1("").intern(), String.valueOf(type));
            requestBody.put(StringDecryptor._se_v1("").intern(), PushConfig.clientId);
            requestBody.put(StringDecryptor._se_v1("").intern(), new String(ByteUtils.encode(body), StringDecryptor._se_v1("").intern()));
            String json = requestBody.toString();
            this.body = json.getBytes();
		} catch(Exception exception) {
        }		
	}

	@Override
	public final int getActionCode() {
		return 0;
	}

	
	@Override
	public final void onResponse(byte[] response) {
          try {
              String text = new String(response);
              JSONObject responseObj = new JSONObject(text);
              String actionKey = StringDecryptor._se_v1("").intern();
              // A reply lacking the field or carrying another value returns without setting
              // uploadSucceeded.
              if (!responseObj.has(actionKey)) {
                  return;
              }

              String action = responseObj.getString(actionKey);
              if (!StringDecryptor._se_v1("").intern().equals(action)) {
                  return;
              }

              uploadSucceeded = true;
              if (this.type == 10) {
                  FileStore.clearStoredData();
              }

              if (this.needsDbUpdate) {
                  ContentValues contentValues = new ContentValues();
                  String[] whereColumns = new String[1];
                  // The same column name serves as the value key and as the sole where column, so
                  // rows holding the where value in that column receive the new value.
                  contentValues.put(whereColumns[0] = StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                  DbHelper dbHelper = PushCore.Holder.getInstance().database;
                  String[] whereArgs = {StringDecryptor._se_v1("").intern()};
                  dbHelper.update(StringDecryptor._se_v1("").intern(), contentValues, whereColumns, whereArgs);
                  SettingsStore settingsStore = SettingsStore.getInstance();
                  long currentTimeMillis = System.currentTimeMillis();
                  // Schedules the status save only when the stored upload time actually changes to
                  // the current millisecond.
                  if (PushConfig.lastStatusUploadTime != currentTimeMillis) {
                      PushConfig.lastStatusUploadTime = currentTimeMillis;
                      TaskExecutor.getInstance().execute(new StatusStoreTask(settingsStore), false, true);
                  }
              }
          } catch (Throwable throwable) {
              // Any failure, JSON parse errors included, is rethrown unchanged to the caller of
              // onResponse.
              throw rethrowUnchecked(throwable);
          }
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
