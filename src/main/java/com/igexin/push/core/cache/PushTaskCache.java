/*
 * Keeps pending push tasks in a lazily created singleton map keyed by task id, and launches
 * PushActivity with a task's id as an extra after storing the task, so it can be found again with
 * getEntry.
 */
package com.igexin.push.core.cache;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class PushTaskCache {
	private static PushTaskCache instance;

	/**
	 * Map from task id to task; a task whose id is already present replaces the earlier one.
	 */
	private Map<Long, PushTask> entries;

	private PushTaskCache() {
		entries = new HashMap<Long, PushTask>();
	}

	public static PushTaskCache getInstance() {
		if (instance == null) {
			instance = new PushTaskCache();
		}
		return instance;
	}

	/**
	 * Returns null when no task has that id.
	 */
	public PushTask getEntry(Long taskId) {
		return entries.get(taskId);
	}

	public void removeEntry(PushTask pushTask) {
		if (pushTask != null) {
			entries.remove(pushTask.getId());
		}
	}

	private void addEntry(PushTask pushTask) {
		if (pushTask != null) {
			entries.put(pushTask.getId(), pushTask);
		}
	}

	private void cancelEntry(PushTask pushTask) {
		if (pushTask != null) {
			removeEntry(pushTask);
		}
	}

	/**
	 * Stores the task before starting the activity so its id can be resolved;
	 * FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
	 */
	private void launchActivity(PushTask pushTask) {
		if (pushTask == null) {
			return;
		}

		addEntry(pushTask);
		Intent intent = new Intent(PushConfig.context,PushActivity.class);

		intent.putExtra(StringDecryptor.decrypt("").intern(), pushTask.getId());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PushConfig.context.startActivity(intent);
	}
}
