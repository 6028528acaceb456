/*
 * Checks whether a string value read through SystemInfo.invokeStringMethod equals an expected
 * string, and logs each value it reads.
 */
package com.huawei.updatesdk.device.info;

import android.text.TextUtils;

import apkmanager.stringen.v1.H44104b5d;

import com.huawei.updatesdk.base.util.Logger;

public class PropertyWatcher {
	
	private static String cachedValue = "";
	
	public static boolean verifyProperty() {
		String cached = cachedValue;
		String expected = H44104b5d._se_v1("").intern();
		// Only a cached match returns early. A mismatched value is stored too, so the next call
		// reads and logs again.
		if (expected.equals(cached)) {
			return true;
		}
		String invokeStringMethod = SystemInfo.invokeStringMethod(H44104b5d._se_v1("").intern(), "");
		cachedValue = invokeStringMethod;
		String message = H44104b5d._se_v1("").intern() + invokeStringMethod;
		Logger.logInfo(H44104b5d._se_v1("").intern(), message);
		// An empty read returns false without being compared.
		if (!TextUtils.isEmpty(invokeStringMethod)) {
			return expected.equals(invokeStringMethod);
		}
		return false;
	}
}
