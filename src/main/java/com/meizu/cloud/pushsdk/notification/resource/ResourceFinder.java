/*
 * Provides one process-wide object that turns a resource name and type into an id in the app's own
 * package, logging each lookup first.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceFinder {
	private static ResourceFinder instance;
	private AssetManager assets;

	private ResourceFinder(Context context) {
		initAssets(context);
	}

	/**
	 * Created lazily on first use, without synchronization; the Context given on any later call is
	 * ignored here.
	 */
	public static ResourceFinder getInstance(Context context) {
		if (null == instance) {
			instance = new ResourceFinder(context);
		}
		return instance;
	}

	private void initAssets(Context context) {
		assets = context.getAssets();
	}

	public int getResourceId(Context context, String resName, String resType) {
		String debugInfo = StringDecryptor.decrypt(
				"")
				.intern() + resType + StringDecryptor.decrypt(
				"")
				.intern() + resName;
		DebugLogger.i(StringDecryptor.decrypt(
				"")
				.intern(), debugInfo);
		ApplicationInfo appInfo = context.getApplicationInfo();
		// Resources.getIdentifier returns 0 when nothing matches, and callers get that 0 back
		// unchanged.
		return context.getResources().getIdentifier(resName, resType, appInfo.packageName);
	}
}
