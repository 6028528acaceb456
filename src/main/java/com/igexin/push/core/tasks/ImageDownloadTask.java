/*
 * Downloads an image, re-encodes it as PNG into PushConfig.imageDirPath, records the file path on
 * the action and then tells the callback. Type 2 sets ActionConfig.iconPath, type 8 sets
 * largeIconPath and other types set neither; for types 2 and 8 the action must be an ActionConfig
 * or the cast fails. Keep-alive is turned off for these requests.
 */
package com.igexin.push.core.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.ActionConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageDownloadTask extends HttpRequest
{
  public static final int TYPE_SMALL = 2;
  public static final int TYPE_LARGE = 8;
  public static final int ACTION_CODE = 65557;
  private static final String TAG = "";
  private int type;
  private BaseActionBean action;
  private TaskCallback callback;
  private String id;
  private String fileName;
  public ImageDownloadTask(String url, String filename, String id, BaseActionBean actionBean, int type, TaskCallback callback) {
   super(url);
   this.action = actionBean;
   this.id = id;
   this.type = type;
   this.callback = callback;
   this.fileName = filename;
   this.keepAlive = false;
  }
  
  
  /**
   * Writes the path into the same field that onResponse's type branch chooses.
   */
  private void setResultPath(String fileName) {
      if(this.type != 2) {
           if(this.type != TYPE_LARGE) {	
           } else {
        	  ((ActionConfig)this.action).largeIconPath = fileName; 
           }
      } else {
           ((ActionConfig)this.action).iconPath = fileName;
      }
  }
  
  /**
   * Creates the image directory, with parents, if it is missing; returns nothing.
   */
  private static void getUrl() {
      File file = new File(PushConfig.imageDirPath);
      if(!file.exists()) {
        file.mkdirs();
      }
  }
    
  
  @Override
  public final void onError(Exception exception)
  {
     // With a null callback, failures are not reported.
     if(null == this.callback) {
    	 return;
     }
     
     this.callback.onFailure();
  }
  
  @Override
  public final void onResponse(byte[] response) {
      this.success = false;
      try {
            // Two decrypted substrings are removed from the name before it becomes part of the
            // path.
            this.fileName = this.fileName.replace(StringDecryptor._se_v1("").intern(), "").replace(StringDecryptor._se_v1("").intern(), "");
            File file = new File(PushConfig.imageDirPath);
            if(!file.exists()) {
              file.mkdirs();
            }
            String fileName = PushConfig.imageDirPath + this.fileName + StringDecryptor._se_v1("").intern();
            // The file is opened before decoding, so it is created, empty, even when the bytes are
            // not an image.
            FileOutputStream fos = new FileOutputStream(fileName);

            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
            
            
            if(bitmap != null) {
              // PNG is lossless, so the quality of 100 does not change the output.
              bitmap.compress(format, 100, fos);
              fos.close();
              bitmap.recycle();
              if(this.type != 2) {
                if(this.type != TYPE_LARGE) {	
                } else {
              	  ((ActionConfig)this.action).largeIconPath = fileName; 
                }
              } else {
                  ((ActionConfig)this.action).iconPath = fileName;
              }
            
              this.success = true;
            } else {
              fos.close();
              this.success = false;
            }
    
            // The callback is reached only if no exception occurred; an exception, including a
            // failed cast or a null response, is swallowed with no callback call.
            if(this.callback != null) {
              if(this.success) {
                 this.callback.onSuccess(action);
              } else {
                 new Exception(StringDecryptor._se_v1("").intern());
                 this.callback.onFailure();
              }

            }
      } catch(Exception e) {
      }
  }
  
  @Override
  public final int getActionCode() {
      return ACTION_CODE;
  }
}
