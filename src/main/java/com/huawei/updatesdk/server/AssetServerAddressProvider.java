/*
 * Supplies the fallback server URL from a JSON file bundled in the app assets and reports itself
 * as asset-based. getDefaultUrl reads the file, walks a fixed path of keys to an array of named
 * entries, and keeps the URL of the entry whose name matches. Later calls return the cached value
 * instead of reading the file again.
 */
package com.huawei.updatesdk.server;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.base.util.Logger;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetServerAddressProvider extends ServerAddressProvider {
    /**
     * Stays empty until a matching entry is found, so while it is empty each getDefaultUrl call
     * reads and parses the asset again.
     */
    private String cachedServerUrl = "";

    @Override // com.huawei.updatesdk.server.ServerAddressProvider
    String getDefaultUrl(Context context) {
        if (!TextUtils.isEmpty(this.cachedServerUrl)) {
            return this.cachedServerUrl;
        }
        try {
            String str = readAssetFile(context, StringDecryptor.decrypt("").intern());
            JSONArray jsonArray = new JSONObject(str)
                    .getJSONArray(StringDecryptor.decrypt("").intern())
                    .getJSONObject(0)
                    .getJSONArray(StringDecryptor.decrypt("").intern());
            // If several entries match, the last one wins, because each match overwrites the
            // cached value.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString(StringDecryptor.decrypt("").intern());
                if (TextUtils.equals(StringDecryptor.decrypt("").intern(), name)) {
                    this.cachedServerUrl = jsonObject.getJSONObject(StringDecryptor.decrypt("").intern()).getString(StringDecryptor.decrypt("").intern());
                }
            }
        } catch (Exception e) {
            // Any read or JSON error is only logged. The method then returns whatever is cached,
            // which is empty after a first failed attempt.
            Logger.logError(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        }
        return this.cachedServerUrl;
    }

    private String readAssetFile(Context context, String fileName) throws IOException {
        InputStream open = context.getAssets().open(fileName);
        // The buffer is sized from available() and filled with one read, and the number of bytes
        // read is logged before decoding.
        byte[] bArr = new byte[open.available()];
        int read = open.read(bArr);
        Logger.logInfo(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + read);
        open.close();
        return new String(bArr, StringDecryptor.decrypt("").intern());
    }

    @Override // com.huawei.updatesdk.server.ServerAddressProvider
    public String getCountry() {
        return OtaUpdateManager.getInstance().getCountry();
    }

    @Override // com.huawei.updatesdk.server.ServerAddressProvider
    public void applyServers(List<String> list) {
    }

    @Override // com.huawei.updatesdk.server.ServerAddressProvider
    public boolean isFromAssets() {
        // needsRefresh passes this true value through to PackageUtils.checkPackage.
        return true;
    }

    @Override // com.huawei.updatesdk.server.ServerAddressProvider
    String getGrsServiceId() {
        return StringDecryptor.decrypt("").intern();
    }
}
