/*
 * Keeps an in-memory list of task entries mirrored in a database table. restore loads rows,
 * dropping stale or over-retried ones, and addTask admits entries under per-type and overall caps.
 * removeTask and updateTask change the list at once, while the matching insert, update or delete
 * runs later on TaskExecutor. The list is a CopyOnWriteArrayList, so scans iterate a snapshot and
 * are not disturbed by concurrent adds or removes.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.util.PreferenceStore;
import com.igexin.b.a.base64.TaskExecutor;
import com.igexin.push.config.PushSwitches;
import com.igexin.push.core.action2.TaskEntry;
import com.igexin.push.db.DbTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskCache
  implements DbTable
{
  private static final String TAG = "";
  /**
   * Overall cap checked in addTask; types 2 and 7 are admitted even when the list already holds
   * this many.
   */
  private static final int MAX_TASKS = 318;
  private static final int MAX_PER_TYPE = 300;
  private static volatile TaskCache instance;
  public final List<TaskEntry> tasks;
  

  private TaskCache()
  {
    this.tasks = new CopyOnWriteArrayList<>();
  }
  

  /**
   * Builds a row of five values: id, payload encrypted with PreferenceStore, type, timestamp and
   * count; a null entry gives null.
   */
  public static ContentValues toContentValues(TaskEntry action)
  {
    if(action == null) {
      return null;
    }
    ContentValues values = new ContentValues();
    values.put(StringDecryptor._se_v1("").intern(), Long.valueOf(action.id));
    values.put(StringDecryptor._se_v1("").intern(), PreferenceStore.encrypt(action.payload.getBytes()));
    values.put(StringDecryptor._se_v1("").intern(), Byte.valueOf(action.type));
    values.put(StringDecryptor._se_v1("").intern(), Long.valueOf(action.timestamp));
    values.put(StringDecryptor._se_v1("").intern(), Integer.valueOf(action.count));
    return values;
  }
  

  public static TaskCache getInstance()
  {
    if(instance == null) {
      synchronized(TaskCache.class)
      {
        if(instance == null)
          instance = new TaskCache();
      }
    }
    return instance;
  }
  

  /**
   * Stamps the entry with the new time and counts one more attempt in memory, then schedules a
   * TaskCacheUpdate writing the whole row for that id; returns false and schedules nothing if no
   * entry has the id.
   */
  private boolean updateTask(long taskId, long timestamp)
  {
    TaskEntry taskEntry = findTask(taskId);
    if(taskEntry != null) {
      taskEntry.timestamp = timestamp;
      taskEntry.count++;
      TaskExecutor.getInstance().execute(new TaskCacheUpdate(this, toContentValues(taskEntry), taskId), true, true);
      return true;
    }
    return false;
  }
  

  @Override
  public final void restore(SQLiteDatabase database)
  {
    Cursor cursor = null;
    try {
      cursor = database.query(StringDecryptor._se_v1("").intern(), new String[] { StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() }, null, null, null, null, null);
      long currentTimeMillis = System.currentTimeMillis();
      if(cursor != null) {
        while(cursor.moveToNext()) {
          // Columns are read by position, in the order the query lists them.
          long tid = cursor.getLong(0);
          byte type = (byte)cursor.getInt(2);
          long timestamp = cursor.getLong(3);
          int count = cursor.getInt(4);
          // entries older than three days or retried too often are dropped
          if(timestamp != 0L && currentTimeMillis - timestamp > 259200000L || count >= PushSwitches.maxRetry - 1) {
            removeTask(tid, true);
            continue;
          }
          TaskEntry taskEntry = new TaskEntry(tid, new String(PreferenceStore.decrypt(cursor.getBlob(1))), type, timestamp);
          taskEntry.count = count;
          this.tasks.add(taskEntry);
        }
      }
    }
    catch(Exception  exception) {
      // An Exception ends the restore, keeping the entries read so far in the list.
      if(cursor != null) {
        cursor.close();
      }
      return;
    }
    catch(Throwable throwable) {
      if(cursor != null) {
        cursor.close();
      }
      throw throwable;
    }
    if(cursor != null) {
      cursor.close();
    }
  }
  
  @Override
  public final void onStart() {}

  @Override
  public final void saveAll(SQLiteDatabase database) {}



  public final TaskEntry findTask(long taskId)
  {
    // Returns the first entry with the id, or null.
    for(TaskEntry entry : this.tasks) {
      if(entry.id == taskId) {
        return entry;
      }
    }
    return null;
  }

  private int countByType(byte type)
  {
    int count = 0;
    for(TaskEntry entry : this.tasks) {
      if(entry.type == type) {
        count ++;
      }
    }
    
    return count;
  }
  
  /**
   * Entries are appended, so the first match is the earliest added of that type; any Throwable
   * from the removal is swallowed.
   */
  private void removeOldestOfType(byte type)
  {
    try {
      TaskEntry oldest = null;
      for(TaskEntry entry : this.tasks) {
        if(entry.type == type) {
          oldest = entry;
          break;
        }
      }
      
      if(oldest != null) {
        removeTask(oldest.id, true);
      }
    }
    catch(Throwable throwable) {}
  }
    
  private List<TaskEntry> getTasks() {
    return this.tasks;
  }
  
  public final void removeTask(final long taskId, boolean sync_to_db)
  {
      TaskEntry taskEntry = this.findTask(taskId);
      if(taskEntry != null) {
    	  this.tasks.remove(taskEntry);
      }
      // The delete is scheduled by id even when no entry was found; sync_to_db goes as the first
      // flag and its negation as the second.
      TaskExecutor.getInstance().execute(new DbTask(toContentValues(taskEntry)) {
        @Override
  		public final void onExecute() {
          this.database.delete(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), new String[] {String.valueOf(taskId)});
  		}
  	}, sync_to_db, !sync_to_db);
  }
  

  // types 2 and 7 replace their previous entry; other types are capped per type
  public final void addTask(TaskEntry taskEntry)
  {
    // Example: with 318 entries a type 3 entry is dropped here, while a type 2 or 7 entry
    // continues.
    if(this.tasks.size() >= MAX_TASKS && taskEntry.type != 2 && taskEntry.type != 7) {
      return;
    }
    
    // Caps: type 3 at 300, 5 at 3, 6 at 10, 8 at 3; other types face only the overall cap.
    if(taskEntry.type != 2) {
      if(taskEntry.type != 3) {
        if(taskEntry.type != 5) {
          if(taskEntry.type != 6) {
            if(taskEntry.type != 7) {
              if(taskEntry.type == 8 && countByType((byte) 8) >= 3) {
                return;
              }
            } else {
              removeOldestOfType(taskEntry.type);
            }
          } else if(countByType((byte) 6) >= 10) {
            return;
          }
        } else if(countByType((byte) 5) >= 3) {
          return;
        }        
      } else if(countByType((byte) 3) >= MAX_PER_TYPE) {
        return;
      }
    } else {
      removeOldestOfType(taskEntry.type);
    }
    this.tasks.add(taskEntry);
    // Written with replace, so a row with a conflicting key is overwritten instead of failing.
    TaskExecutor.getInstance().execute(new DbTask(toContentValues(taskEntry)) {
      @Override
      public final void onExecute() {
        this.database.replace(StringDecryptor._se_v1("").intern(), null, this.values);
      }
    }, false, true);
  }
}
