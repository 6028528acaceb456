/*
 * Database task that rewrites the stored row matching one task id with the values given at
 * construction; TaskCache schedules it from updateTask after bumping an entry's timestamp and
 * count.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.db.DbTask;

public final class TaskCacheUpdate extends DbTask
{
  final TaskCache taskCache;
  final long id;
  
  public TaskCacheUpdate(TaskCache cache, ContentValues values, long id) {
    super(values);
    this.taskCache = cache;
    this.id = id;
  }
  
  @Override
  public final void onExecute() {
      this.database.update(StringDecryptor._se_v1("").intern(), this.values, StringDecryptor._se_v1("").intern(), new String[] {String.valueOf(id)});
  }
}
