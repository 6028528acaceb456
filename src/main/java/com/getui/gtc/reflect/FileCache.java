package com.getui.gtc.reflect;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.ConfigValues;

import java.io.File;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Reads an id that an earlier install left on external storage, in the file of ConfigValues' second name. */
public final class FileCache {
    private FileCache() {
    }

    public static String readCache(Context context) {
        File file = new File(GtcProvider.getSdcardPath(), ConfigValues.secondDecodedValue);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (Throwable t) {
            return null;
        }
    }
}
