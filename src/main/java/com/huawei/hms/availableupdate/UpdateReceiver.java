/*
 * Forwards three update broadcast actions to a Handler as messages 101, 102 and 103, each carrying
 * the intent's extras Bundle. The intent is wrapped in SafeIntent before its action and extras are
 * read. Null intents, intents without extras and other actions are dropped, and the handler
 * receives the messages on its own thread.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ui.SafeIntent;

public class UpdateReceiver extends BroadcastReceiver {
	public Handler handler;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent == null) {
			return;
		}
		final Intent safeIntent = new SafeIntent(intent);
		final String action = safeIntent.getAction();
		// equals is called on the constant, so a null action matches no branch and falls to the
		// final return.
		if (StringDecryptor._se_v1("").intern().equals(action)) {
			final Bundle extras = safeIntent.getExtras();
			if (extras == null) {
				return;
			}
			// The what value tells the handler which action arrived; the Bundle is the only data
			// passed on.
			Message msg;
			msg = new Message();
			msg.what = 101;
			msg.obj = extras;
			handler.sendMessage(msg);
			return;
		} else if (StringDecryptor._se_v1("").intern().equals(action)) {
			final Bundle extras2 = safeIntent.getExtras();
			if (extras2 == null) {
				return;
			}
			Message msg2 = new Message();
			msg2.what = 102;
			msg2.obj = extras2;
			handler.sendMessage(msg2);
			return;
		} else if (StringDecryptor._se_v1("").intern().equals(action)) {
			final Bundle extras3 = safeIntent.getExtras();
			if (extras3 == null) {
				return;
			}
			Message msg3 = new Message();
			msg3.what = 103;
			msg3.obj = extras3;
			handler.sendMessage(msg3);
			return;
		} else {
			return;
		}
	}

	public UpdateReceiver(final Handler handler) {
		this.handler = handler;
	}
}
