/*
 * Checks that RecordCounter.countRecords returns 0 in two cases: with no database on the shared
 * PushCore, and with a fresh DbHelper whose query fails. The core's database field is saved when
 * the test object is built and put back after each test.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertEquals;

import com.igexin.push.core.PushCore;
import com.igexin.push.db.DbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordCounterTest {
    private final PushCore core = PushCore.instance.getCore();
    private final DbHelper saved = core.database;

    @After
    public void restore() {
        core.database = saved;
    }

    /** No database gives 0; with one, the table name is hidden (""), the query fails and gives 0. */
    @Test
    public void countsZeroWithoutDatabaseAndWithHiddenTable() {
        core.database = null;
        assertEquals(0, RecordCounter.countRecords());
        // A new DbHelper on the Robolectric application gives a real database, so this zero comes
        // from the failed query and not from the null check.
        core.database = new DbHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, RecordCounter.countRecords());
    }
}
