/*
 * Handles push intents of message type 524288 using the same BaseMessageHandler steps as
 * NotificationHandler. isTargetIntent checks the action and then the intent method. The MessageV3
 * taken from an extra is reported through LogReporter. handleMessage only logs an error, and the
 * report code is always 0.
 */
package com.meizu.cloud.pushsdk.handler.impl.notification;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.impl.BaseMessageHandler;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class ReportHandler extends BaseMessageHandler {

	public ReportHandler(Context context, HandlerCallback handlerCallback) {
		super(context, handlerCallback);
	}

	@Override
	public int getMessageType() {
		// This fixed type code is distinct from NotificationHandler's 8192.
		return 524288;
	}

	@Override
	protected MessageV3 getMessageFromIntent(Intent intent) {
		return intent.getParcelableExtra(StringDecryptor._se_v1("").intern());
	}

	@Override
	public boolean isTargetIntent(Intent intent) {
		DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
		String action = intent.getAction();
		// Both checks must pass; a null action fails equals, so getIntentMethod is not called.
		if (StringDecryptor._se_v1("").intern().equals(action)) {
			String method = getIntentMethod(intent);

			if (StringDecryptor._se_v1("").intern().equals(method)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void handleMessage(Object message) {
		// No other handling happens; the parsed message only triggers an error log.
		MessageV3 clickMessage = (MessageV3) message;
		logFailure(clickMessage);
	}

	@Override
	protected Object parseMessage(Intent intent) {
		return getMessageFromIntent(intent);
	}

	@Override
	protected void reportMessage(Object message) {
		MessageV3 clickMessage = (MessageV3) message;
		reportStatistics(clickMessage);
	}

	@Override
	protected int getMessageCode(Object message) {
		return getReportType((MessageV3) message);
	}

	@Override
	protected void logFailure(MessageV3 message) {
		DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
	}

	@Override
	protected void reportStatistics(MessageV3 message) {
		// This is the same LogReporter call as in NotificationHandler, and it needs a non-null
		// message.
		LogReporter.report(getContext(), message.getUploadDataPackageName(), message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp(), message.getDelayedReportMillis());
	}

	@Override
	protected int getReportType(MessageV3 message) {
		// Every message reports code 0.
		int code = 0;
		return code;
	}

}
