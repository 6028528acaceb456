/*
 * Declares a second table for AbstractTable, giving only its create statement and name, with no
 * cache of its own.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.db.AbstractTable;

public class ConfigTable extends AbstractTable {

    @Override
    public String createSql() {
        return StringDecryptor._se_v1("").intern() ;
    }

    @Override
    public String getTableName() {
        return StringDecryptor._se_v1("").intern() ;
    }

}
