/*
 * Tests TaskCache, the in-memory list of uplink TaskEntry records, on per-type limits, its overall
 * limit, conversion to database row values, and the cipher key restored at core start. The add
 * helper builds entries whose id is type × 1000 + index, so each id shows its type and its order.
 * The count helper tallies entries of one type in the live list.
 */
package com.igexin.push.core.storage;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.igexin.push.core.CoreTestBase;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.TaskEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest extends CoreTestBase {

    private static int count(byte type) {
        int n = 0;
        for (TaskEntry entry : TaskCache.getInstance().tasks) {
            if (entry.type == type) {
                n++;
            }
        }
        return n;
    }

    private static void add(int n, byte type) {
        for (int i = 0; i < n; i++) {
            // Example: type 2 with i = 2 gives id 2002, the last of three type-2 entries added.
            TaskCache.getInstance().addTask(new TaskEntry(type * 1000L + i, "{}", type, System.currentTimeMillis()));
        }
    }

    @Test
    public void theUplinkCacheCapsEachTypeAndReplacesTheSingleOnes() {
        startCore();
        add(5, (byte) 5);
        add(5, (byte) 8);
        add(12, (byte) 6);
        add(3, (byte) 2);
        add(2, (byte) 7);
        // Of the entries offered, types 5 and 8 keep 3, type 6 keeps 10, and types 2 and 7 keep
        // one each; for type 2 the one kept is the last added, id 2002.
        assertEquals(3, count((byte) 5));
        assertEquals(3, count((byte) 8));
        assertEquals(10, count((byte) 6));
        assertEquals(1, count((byte) 2));
        for (TaskEntry entry : TaskCache.getInstance().tasks) {
            if (entry.type == 2) {
                assertEquals("the latest replaces the earlier", 2002L, entry.id);
            }
        }
        assertEquals(1, count((byte) 7));
    }

    @Test
    public void theUplinkCacheStopsAtItsTotalButStillTakesReplacingTypes() {
        startCore();
        // 300 type-3 entries fill that type; the next five are refused and the count stays at 300.
        add(300, (byte) 3);
        add(5, (byte) 3);
        assertEquals(300, count((byte) 3));
        add(10, (byte) 6);
        add(3, (byte) 5);
        add(3, (byte) 8);
        add(5, (byte) 9);
        // 321 entries were offered in all, but only 318 are held; a type-2 entry added afterwards
        // is still taken.
        assertEquals(318, TaskCache.getInstance().tasks.size());
        add(1, (byte) 2);
        assertEquals(1, count((byte) 2));
    }

    @Test
    public void uplinkRowValuesFallIntoTheOneHiddenColumnName() {
        TaskEntry entry = new TaskEntry(1L, "{\"a\":1}", (byte) 3, 2L);
        entry.count = 4;
        // The row values hold a single entry, which the assertion reads back as the entry's count,
        // 4.
        ContentValues values = TaskCache.toContentValues(entry);
        // id, encrypted payload, type, time and count are all put under "": the count is what is left
        assertEquals(1, values.size());
        assertEquals(4, (int) values.getAsInteger(""));
    }

    @Test
    public void restoringFromTheDatabaseFallsBackToTheDerivedCipherKey() {
        // The key is cleared and the device id set before startCore, so during start the key ends
        // up as PreferenceStore.hash of "device-1".
        PushConfig.cipherKey = null;
        PushConfig.deviceIdentifier = "device-1";
        startCore();
        // the settings table is read under its hidden name "": the read fails and the key is derived
        assertEquals(com.igexin.base.util.PreferenceStore.hash("device-1"), PushConfig.cipherKey);
    }
}
