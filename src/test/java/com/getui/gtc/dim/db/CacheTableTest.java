/*
 * Attaches a dim CacheTable and a gtc CacheTable to their databases. It then checks that saves
 * report failure, loads give null, and the stored sync time, state and expire time all read back
 * as 0.
 */
package com.getui.gtc.dim.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.GtcDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheTableTest {

    @Test
    public void theHiddenDatabaseNameKeepsTheCachesFromOpening() {
        Robolectric.setupContentProvider(GtcProvider.class, "com.chavesgu.scan.com.getui.gtc.provider");
        CacheTable table = new CacheTable();
        // The table is added before init so it is attached when the database opens.
        new CacheDatabase().addTable(table).init(GtcProvider.context());
        // serialize and encrypt work; the database named "" is its own folder and does not open
        assertFalse(table.saveEntry("k", "value"));
        assertNull(table.loadEntry("k"));

        com.getui.gtc.db.CacheTable sync = new com.getui.gtc.db.CacheTable();
        new GtcDatabase().addTable(sync).init(GtcProvider.context());
        sync.saveSyncTimeAndState(5, 1234L, 2);
        sync.saveExpireTime(5, 99L);
        // None of the saved values (1234, 2 or 99) come back; each getter falls back to 0.
        assertEquals(0, sync.getSyncTime(5));
        assertEquals(0, sync.getState(5));
        assertEquals(0, sync.getExpireTime(5));
    }
}
