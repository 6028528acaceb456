/*
 * Looks up integer resource ids in the calling app's package by name and type, through the shared
 * ResourceFinder. Each getter passes a fixed name and type, both produced at run time by
 * StringDecryptor.decrypt and interned, to ResourceFinder.getResourceId. That method logs the pair
 * and asks the app's Resources for the identifier. Only getFlymeIconId picks its name at run time:
 * from the Flyme version when it is 1 to 8, otherwise from the display density. The class keeps no
 * state of its own.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class NotificationResources {

	public static int getSmallIconId(Context context) {
		// The Context only matters for creating the finder on the first call overall; after that,
		// the lookup uses the Context given here.
		return ResourceFinder.getInstance(context).getResourceId(
				context,
				StringDecryptor.decrypt(
						"")
						.intern(),
				StringDecryptor.decrypt(
						"")
						.intern());
	}

	public static int getLargeIconId(Context context) {
		return ResourceFinder.getInstance(context)
				.getResourceId(
						context,
						StringDecryptor.decrypt(
								"")
								.intern(),
						StringDecryptor.decrypt(
								"")
								.intern());
	}

	// Picks the resource name by Flyme version, falling back to the screen density.
	public static int getFlymeIconId(Context context) {
		ResourceFinder finder = ResourceFinder.getInstance(context);
		// A version of 0 or below, or 9 and above, skips the version table and goes to the density
		// branch.
		int version = MzSystemUtils.getFlymeVersion();
		// The resource type is the same for every branch; only the name changes.
		String resType = StringDecryptor.decrypt(
				"")
				.intern();
		String resName;
		if (version > 0 && version <= 6) {
			resName = StringDecryptor.decrypt(
					"")
					.intern();
		} else if (version == 7) {
			resName = StringDecryptor.decrypt(
					"")
					.intern();
		} else if (version == 8) {
			resName = StringDecryptor.decrypt(
					"")
					.intern();
		} else {
			// The float density becomes its decimal string, so 3.0f gives "3.0", 1.5f gives "1.5"
			// and 2.75f gives "2.75".
			String dpi = String.valueOf(context.getResources().getDisplayMetrics().density);
			// This cuts the string to three characters without rounding, so "2.75" becomes "2.7"
			// and "2.625" becomes "2.6". Values such as "3.0" are left as they are, and the
			// comparisons below match against these forms.
			if (dpi.length() > 3) {
				dpi = dpi.substring(0, 3);
			}
			// Any one of these four density strings selects the same resource name.
			if (StringDecryptor.decrypt(
					"")
					.intern()
					.equals(dpi)
					|| StringDecryptor.decrypt(
					"")
					.intern()
					.equals(dpi)
					|| StringDecryptor.decrypt(
					"")
					.intern()
					.equals(dpi)
					|| StringDecryptor.decrypt(
					"")
					.intern()
					.equals(dpi)) {
				resName = StringDecryptor.decrypt(
						"")
						.intern();
			} else if (StringDecryptor.decrypt(
					"")
					.intern()
					.equals(dpi)) {
				resName = StringDecryptor.decrypt(
						"")
						.intern();
			} else {
				// Every density not matched above falls back to this name.
				resName = StringDecryptor.decrypt(
						"")
						.intern();
			}
		}
		// Like the other getters, this yields 0 when no resource with that name and type exists in
		// the package.
		return finder.getResourceId(context, resName, resType);
	}

	public static int getStatusBarIconId(Context context) {
		return ResourceFinder.getInstance(context)
				.getResourceId(context,
						StringDecryptor.decrypt(
								"")
								.intern(),
						StringDecryptor.decrypt(
								"")
								.intern());
	}

	public static int getNotifyIconId(Context context) {
		return ResourceFinder.getInstance(context)
				.getResourceId(context,
						StringDecryptor.decrypt(
								"")
								.intern(),
						StringDecryptor.decrypt(
								"")
								.intern());
	}

	public static int getBigPictureId(Context context) {
		return ResourceFinder.getInstance(context)
				.getResourceId(context,
						StringDecryptor.decrypt(
								"")
								.intern(),
						StringDecryptor.decrypt(
								"")
								.intern());
	}

	public static int getButtonIconId(Context context) {
		return ResourceFinder.getInstance(context)
				.getResourceId(context,
						StringDecryptor.decrypt(
								"")
								.intern(),
						StringDecryptor.decrypt(
								"")
								.intern());
	}

	public static int getAvatarId(Context context) {
		return ResourceFinder.getInstance(context)
				.getResourceId(context,
						StringDecryptor.decrypt(
								"")
								.intern(),
						StringDecryptor.decrypt(
								"")
								.intern());
	}

	public static int getBackgroundId(Context context) {
		return ResourceFinder.getInstance(context)
				.getResourceId(context,
						StringDecryptor.decrypt(
								"")
								.intern(),
						StringDecryptor.decrypt(
								"")
								.intern());
	}

	public static int getDividerId(Context context) {
		return ResourceFinder.getInstance(context)
				.getResourceId(context,
						StringDecryptor.decrypt(
								"")
								.intern(),
						StringDecryptor.decrypt(
								"")
								.intern());
	}

	public static int getTextColorId(Context context) {
		return ResourceFinder.getInstance(context)
				.getResourceId(context,
						StringDecryptor.decrypt(
								"")
								.intern(),
						StringDecryptor.decrypt(
								"")
								.intern());
	}

	public static int getActionIconId(Context context) {
		return ResourceFinder.getInstance(context)
				.getResourceId(context,
						StringDecryptor.decrypt(
								"")
								.intern(),
						StringDecryptor.decrypt(
								"")
								.intern());
	}

	/**
	 * This getter follows the same fixed name and type pattern as the others.
	 */
	public static int getProgressBarId(Context context) {
		return ResourceFinder.getInstance(context)
				.getResourceId(context,
						StringDecryptor.decrypt(
								"")
								.intern(),
						StringDecryptor.decrypt(
								"")
								.intern());
	}
}
