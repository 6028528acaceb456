/*
 * Reads a whole asset file of the app into a String, decoding it with a fixed charset name. It
 * returns an empty string for a null or empty path and for any IOException.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    private static final String tag = "";

    public static String readAsset(String path, Context context) {

        if (TextUtils.isEmpty(path)) {
            return "";
        }

        String assetData;
        InputStream input = null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            input = context.getAssets().open(path);
            // Copies the asset in 8192-byte chunks until read returns -1, so the whole file is
            // gathered in memory.
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                bao.write(buffer, 0, len);
            }
            bao.flush();
            byte[] data = bao.toByteArray();
            assetData = new String(data, StringDecryptor._se_v1("").intern());
        } catch (IOException e) {
            Logger.w(tag, StringDecryptor._se_v1("").intern(), path);
            return "";
        } finally {
            IoUtils.closeSecure(bao);
            IoUtils.closeSecure(input);
        }
        return assetData;
    }


}
