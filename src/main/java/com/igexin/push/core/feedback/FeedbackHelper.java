/*
 * Handles a feedback intent addressed to this app. When the intent's package extra equals the
 * app's own package and its match extra equals the configured match value, the match extra is
 * swapped for the forward value and the intent goes to IntentRouter. The same extras then fill a
 * PushTaskBean, an action id and an info string, which FeedbackImpl reports as feedback. Intents
 * failing either check are ignored.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.IntentRouter;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class FeedbackHelper {
  private static final String TAG = "";
  private static FeedbackHelper instance;
  
  
  public FeedbackHelper() {}
  
  public static FeedbackHelper getInstance() {
    if(instance == null) {
      synchronized(FeedbackHelper.class) {
        if(instance == null) {
          instance = new FeedbackHelper();
        }
      }
    }

    return instance;
  }

  
  public static void handleFeedbackIntent(Intent intent) {
    String packageName = intent.getStringExtra(StringDecryptor._se_v1("").intern());
    String matchKey = StringDecryptor._se_v1("").intern();
    String matchValue = intent.getStringExtra(matchKey);
    // Both extras are null-checked first, so equals is never called on null; PushConfig.context
    // must already be set or getPackageName throws.
    if(packageName != null && matchValue != null && packageName.equals(PushConfig.context.getPackageName()) && matchValue.equals(PushConfig.feedbackMatchValue)) {
          // Rewritten before routing, so receivers see the forward value rather than the match
          // value.
          intent.putExtra(matchKey, PushConfig.feedbackForwardValue);
          IntentRouter.getInstance().route(intent);
    
          PushTaskBean taskBean = new PushTaskBean();
          taskBean.setAppid(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
          taskBean.setMessageId(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
          taskBean.setTaskId(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
          taskBean.setId(intent.getStringExtra(StringDecryptor._se_v1("").intern()));
          
          String firstKey = StringDecryptor._se_v1("").intern();
          intent.getStringExtra(firstKey);
          String secondKey = StringDecryptor._se_v1("").intern();
          intent.getStringExtra(secondKey);
          try {
              // feedback action ids start at 30010
              int currentActionId = Integer.parseInt(intent.getStringExtra(StringDecryptor._se_v1("").intern())) + 30010;
              taskBean.setCurrentActionid(currentActionId);
             
              String feedbackInfo = intent.getBooleanExtra(StringDecryptor._se_v1("").intern(), false) ? StringDecryptor._se_v1("").intern() + intent.getStringExtra(firstKey) : StringDecryptor._se_v1("").intern() + intent.getStringExtra(secondKey);
              FeedbackImpl.getInstance().feedbackMessageAction(taskBean, String.valueOf(currentActionId), feedbackInfo);
          }
          catch(Exception exception) {
          }
    }
  }
}
