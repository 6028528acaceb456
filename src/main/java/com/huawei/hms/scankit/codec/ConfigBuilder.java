package com.huawei.hms.scankit.codec;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.p.TrustedUrls;

/**
 * Collects the primary and secondary item settings and registers a log writer built from them.
 */
public class ConfigBuilder {
    public Context context;
    public CacheItem primary;
    public CacheItem secondary;
    public String appKey;

    /**
     * Creates a new builder with empty primary and secondary items.
     *
     * @param context any context; only its application context is kept.
     */
    public ConfigBuilder(Context context) {
        if (context != null) {
            // only extract application context not store real context
            this.context = context.getApplicationContext();
        }

        this.primary = new CacheItem();
        this.secondary = new CacheItem();
    }

    /**
     * Sets the value of the primary (key 0) or secondary (key 1) item.
     * A value rejected by the domain check is replaced with an empty string.
     */
    public ConfigBuilder setSetting(int key, String value) {
        String tag = StringDecryptor._se_v1("").intern();
        String data = StringDecryptor._se_v1("").intern() + key;
        Logger2.info(tag, data);
        value = TrustedUrls.isTrusted(value) ? value : "";
        CacheItem item;
        switch (key) {
            case 0:
                item = primary;
                break;
            case 1:
                item = secondary;
                break;
            default:
                String msg = StringDecryptor._se_v1("");
                Logger2.warn(tag, msg.intern());
                return this;
        }

        item.setValue(value);
        return this;
    }

    /**
     * Sets the current enabled state.
     */
    @Deprecated
    public ConfigBuilder setEnabled(boolean enabled) {
        String tag = StringDecryptor._se_v1("").intern();
        String msg = StringDecryptor._se_v1("");
        com.huawei.hms.scankit.codec.Logger2.info(tag, msg.intern());

        primary.getSettings().setEnabled(enabled);
        secondary.getSettings().setEnabled(enabled);
        return this;
    }

    /**
     * Builds a log writer from copies of the configured items, initializes the
     * managers with the application context and registers the writer.
     * Does nothing but log an error when no context is available.
     */
    public void register() {
        Context context = this.context;

        if (context == null) {
            String err = StringDecryptor._se_v1("");
            Logger2.error(StringDecryptor._se_v1("").intern(), err.intern());
            return;
        }

        /*
         * Build the writer from copies of the configured items.
         */
        String tag = StringDecryptor._se_v1("").intern();
        String moduleName = StringDecryptor._se_v1("").intern();
        Logger2.info(tag, StringDecryptor._se_v1("").intern());
        LogWriter writer = new LogWriter(moduleName);
        writer.setPrimary(new CacheItem(primary));
        writer.setSecondary(new CacheItem(secondary));

        /*
         * Initialize the managers.
         */
        ScanSdkManager.getInstance().init(this.context);
        CacheManager.getInstance().init(this.context);

        LoggerRegistry.registry.add(writer);
        ScanSdkManager.getInstance().reportEvent(appKey);
    }

    /**
     * Sets the current verbose state.
     */
    public ConfigBuilder setVerbose(boolean verbose) {
        String tag = StringDecryptor._se_v1("").intern();
        String msg = StringDecryptor._se_v1("").intern();
        Logger2.debug(tag, msg);
        primary.setVerbose(verbose);
        secondary.setVerbose(verbose);
        return this;
    }
}
