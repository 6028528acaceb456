/*
 * Decides whether log calls go through by reading a boolean switch, keyed by the tag string, from
 * up to four properties files named after the app's package: one in the APK assets and three on
 * storage. The constructor wraps the formatter through LogDestinations and runs loadConfig once
 * with the field's initial key. isLoggable then consults the two resulting flags, and log strips
 * the option bits before handing the call to the wrapped formatter. A missing or unreadable file
 * is skipped silently and leaves its flag as it was.
 */
package com.getui.gtc.base.log.config;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogDestinations;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 描述: 日志配置文件支持
 */

public final class PropertyLogController implements ILogController {
    /**
     * Application context, so the controller keeps no reference to a shorter-lived context.
     */
    private Context context;
    private ILogFormatter formatter;

    /**
     * Initial properties key used by the constructor; loadConfig overwrites it with whatever key
     * it is given.
     */
    private String tag = StringDecryptor.decrypt("").intern();

    /**
     * Set only from the assets file, while fileEnabled combines the three storage files.
     */
    private boolean assetsEnabled;
    private boolean fileEnabled;

    public PropertyLogController(Context context, ILogFormatter formatter) {
        this.context = context.getApplicationContext();
        this.formatter = LogDestinations.wrapFormatter(formatter);
        // Runs synchronously, so all four file reads happen on the constructing thread.
        loadConfig(tag);
    }

    @Override
    public boolean isLoggable(int level, String tag) {
        // The upper nibble of level carries option bits and the lower nibble the base level; for
        // example 0x23 gives option 0x20 and passes, while 0x13 gives 0x10 and returns false.
        int option = level & 0xF0;

        // Only option values 0 and 0x20 can be loggable, and only if some config file enabled the
        // key; the tag parameter is not consulted.
        if (option == 0 || option == 0x20) {
            if (assetsEnabled || fileEnabled) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void log(int level, String tag, String message, Throwable throwable) {
        int baseLevel;
        // Drops the option bits, so 0x23 becomes base level 3, and a level with no option bits
        // passes through unchanged.
        if ((level & 0xF0) != 0) {
            baseLevel = (level & 0xF);
        } else {
            baseLevel = level;
        }

        formatter.log(baseLevel, tag, message, throwable);
    }

    /**
     * Reads assets, then the sdcard path, the external files dir and the internal files dir, in
     * that order; it can be called again with another key to re-evaluate both flags.
     */
    public void loadConfig(String tag) {
        String separator = StringDecryptor.decrypt("").intern();
        String defaultValue = StringDecryptor.decrypt("").intern();
        String fileSuffix = StringDecryptor.decrypt("").intern();

        // Stored before any read so all four lookups use the new key.
        this.tag = tag;

        InputStream assetsInputStream = null;
        try {
            // The asset name is the package name followed by fileSuffix.
            assetsInputStream = context.getAssets().open(context.getPackageName() + fileSuffix);
            Properties properties = new Properties();
            properties.load(assetsInputStream);
            // parseBoolean is true only for "true" in any case; an absent key falls back to
            // defaultValue, which is parsed the same way.
            assetsEnabled = Boolean.parseBoolean(properties.getProperty(this.tag, defaultValue));
        } catch (Throwable e) {
            // do nothing
        } finally {
            if (assetsInputStream != null) {
                try {
                    assetsInputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        InputStream sdcardInputStream = null;
        try {
            // This read assigns fileEnabled outright, so when this file exists a reload starts the
            // storage flag from its value.
            sdcardInputStream = new FileInputStream(new File(GtcProvider.getSdcardPath() + StringDecryptor.decrypt("").intern(), context.getPackageName() + fileSuffix));
            Properties properties = new Properties();
            properties.load(sdcardInputStream);
            fileEnabled = Boolean.parseBoolean(properties.getProperty(this.tag, defaultValue));
        } catch (Throwable e) {
            // do nothing
        } finally {
            if (sdcardInputStream != null) {
                try {
                    sdcardInputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        InputStream cacheInputStream = null;
        try {
            // getExternalFilesDir can return null; the resulting NullPointerException is caught
            // and this location is skipped.
            cacheInputStream = new FileInputStream(context.getExternalFilesDir(null).getAbsolutePath() + separator + context.getPackageName() + fileSuffix);
            Properties properties = new Properties();
            properties.load(cacheInputStream);
            // OR means any storage file that enables the key keeps it enabled; later files cannot
            // switch it off.
            fileEnabled = fileEnabled || Boolean.parseBoolean(properties.getProperty(this.tag, defaultValue));
        } catch (Throwable e) {
            // do nothing
        } finally {
            if (cacheInputStream != null) {
                try {
                    cacheInputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }

        InputStream filesInputStream = null;
        try {
            // Last location checked, the app's internal files directory.
            filesInputStream = new FileInputStream(context.getFilesDir().getAbsolutePath() + separator + context.getPackageName() + fileSuffix);
            Properties properties = new Properties();
            properties.load(filesInputStream);
            fileEnabled = fileEnabled || Boolean.parseBoolean(properties.getProperty(this.tag, defaultValue));
        } catch (Throwable e) {
            // do nothing
        } finally {
            if (filesInputStream != null) {
                try {
                    filesInputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }
}
