/*
 * Works out a 0 or 1 state once from up to two string values read through
 * SystemInfo.invokeStringMethod, and keeps it in a static field so later calls skip the reads.
 */
package com.huawei.updatesdk.device.info;

import apkmanager.stringen.v1.H44104b5d;

public class DeviceStateCache {
	/**
	 * -1 means not yet computed. Results are only ever 0 or 1, so once set the reads never run
	 * again.
	 */
	private static int cachedState = -1;

	public static int getState() {
		if (cachedState == -1) {
			String invokeStringMethod = SystemInfo.invokeStringMethod(H44104b5d._se_v1("").intern(), "");
			int i;
			// The state is 0 only when both reads equal their expected strings. A mismatch on the
			// first read skips the second read and gives 1.
			if (H44104b5d._se_v1("").intern().equals(invokeStringMethod)) {
				String secondValue = SystemInfo.invokeStringMethod(H44104b5d._se_v1("").intern(), "");
				if (H44104b5d._se_v1("").intern().equals(secondValue)) {
					i = 0;
				} else {
					i = 1;
				}
			} else {
				i = 1;
			}
			cachedState = i;
		}
		return cachedState;
	}
}
