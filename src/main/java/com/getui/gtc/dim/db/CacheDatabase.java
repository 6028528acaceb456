/*
 * Supplies the name and schema version 1 of an AbstractDb database.
 */
package com.getui.gtc.dim.db;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.db.AbstractDb;

public class CacheDatabase extends AbstractDb {
    @Override // com.getui.gtc.base.db.AbstractDb
    public String getDbName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override // com.getui.gtc.base.db.AbstractDb
    public int getVersion() {
        return 1;
    }
}
