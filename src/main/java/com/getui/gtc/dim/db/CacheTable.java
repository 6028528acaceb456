/*
 * Stores arbitrary objects as rows keyed by string. saveEntry serializes, encrypts with
 * SecureCryptTools and Base64-encodes a value. loadEntry reverses those steps and pairs the object
 * with the row's save time in a CacheValue. Encoded values above a size limit go to a
 * cache-directory file, leaving a marker string in the row. The file is named by a digest of the
 * key plus a suffix, derived identically in both methods, so the two derivations must change
 * together.
 */
package com.getui.gtc.dim.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.core.CacheValue;
import com.getui.gtc.dim.util.LogUtil;
import com.getui.gtc.dim.util.SystemUtil;

import java.io.File;

public class CacheTable extends AbstractTable {
    @Override // com.getui.gtc.base.db.AbstractTable
    public String getTableName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override // com.getui.gtc.base.db.AbstractTable
    public String createSql() {
        return StringDecryptor._se_v1("").intern();
    }

    /**
     * Reads only the first matching row. Returns null when no row matches or when any step fails,
     * and the failure is logged. A null key is queried as the text "null" because of
     * String.valueOf.
     */
    public final CacheValue loadEntry(String key) {
        String timeColumn = StringDecryptor._se_v1("").intern();
        String valueColumn = StringDecryptor._se_v1("").intern();
        Cursor cursor = null;
        CacheValue cacheValue = null;
        try {
            cursor = getReadableDatabase().query(StringDecryptor._se_v1("").intern(), new String[]{timeColumn, valueColumn}, StringDecryptor._se_v1("").intern(), new String[]{String.valueOf(key)}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex(valueColumn));
                long time = cursor.getLong(cursor.getColumnIndex(timeColumn));
                cursor.close();
                // Oversized values are kept in a file in the cache directory
                if (!TextUtils.isEmpty(value) && value.equals(StringDecryptor._se_v1("").intern())) {
                    File file = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(StringDecryptor._se_v1("").intern(), (key + StringDecryptor._se_v1("").intern()).getBytes()));
                    // If the file is missing, the marker string itself goes on to decoding.
                    if (file.exists()) {
                        value = new String(SystemUtil.readFileBytes(file));
                    }
                }
                // Reverses saveEntry in opposite order: Base64 decode, then decrypt, then
                // deserialize.
                byte[] decode = Base64.decode(value, Base64.DEFAULT);
                Object object = SystemUtil.deserialize(SecureCryptTools.getInstance().decrypt(decode));
                cacheValue = new CacheValue(object, time);
            }
            if (cursor == null) {
                return cacheValue;
            }
        } catch (Throwable th) {
            // If logging itself throws, the cursor is closed and that error is rethrown.
            try {
                LogUtil.warn(th);
                if (cursor == null) {
                    return cacheValue;
                }
            } catch (Throwable th2) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th2;
            }
        }
        cursor.close();
        return cacheValue;
    }

    /**
     * The row holds the key, the current time in milliseconds, and either the encoded value or the
     * marker. Returns true only when replace does not return -1; any exception is logged and
     * yields false.
     */
    public final boolean saveEntry(String key, Object value) {
        try {
            byte[] bytes = SystemUtil.serialize(value);
            String encoded = Base64.encodeToString(SecureCryptTools.getInstance().encrypt(bytes), Base64.DEFAULT);
            // Oversized values are written to a file in the cache directory
            if (encoded.length() > 2087152L) {
                File file = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(StringDecryptor._se_v1("").intern(), (key + StringDecryptor._se_v1("").intern()).getBytes()));
                SystemUtil.writeBytesToFile(encoded.getBytes(), file);
                encoded = StringDecryptor._se_v1("").intern();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(StringDecryptor._se_v1("").intern(), key);
            contentValues.put(StringDecryptor._se_v1("").intern(), Long.valueOf(System.currentTimeMillis()));
            contentValues.put(StringDecryptor._se_v1("").intern(), encoded);
            return replace(null, contentValues) != -1;
        } catch (Throwable th) {
            LogUtil.warn(th);
            return false;
        }
    }
}
