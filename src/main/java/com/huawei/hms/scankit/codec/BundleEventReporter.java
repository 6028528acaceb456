/*
 * Turns an Android Bundle into a string map and passes it to the shared ReportSender under a fixed
 * event name, but only when the inherited isAccessRestricted check passes and the bundle is not
 * null. The context comes from DynamicModuleInitializer when the object is built, and any
 * exception thrown while converting or sending is logged instead of being passed to the caller.
 */
package com.huawei.hms.scankit.codec;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.scankit.util.ScanLogger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public final class BundleEventReporter extends AppInfoReport {
    public BundleEventReporter() {
        super(null, DynamicModuleInitializer.getContext());
    }

    public void reportBundle(Bundle bundle) {
        String tag = StringDecryptor._se_v1("").intern();
        String intValueKey = StringDecryptor._se_v1("").intern();
        if (bundle != null && this.isAccessRestricted()) {
            try {
                // An Integer stored under this key is replaced by its primary name before the
                // copy, so the map gets the name and not the number; a value of any other type is
                // left unchanged.
                if (bundle.containsKey(intValueKey) && bundle.get(intValueKey) instanceof Integer) {
                    bundle.putString(intValueKey,
                        AppInfoReport.getPrimaryName(bundle.getInt(intValueKey)));
                }

                LinkedHashMap<String, String> valueMap = new InfoMap(this);
                Set<String> keys = bundle.keySet();
                Iterator<String> iterator = keys.iterator();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // String.valueOf turns a null value into the text "null", so every key in the
                    // bundle reaches the map.
                    String value = String.valueOf(bundle.get(key));
                    valueMap.put(key, value);
                }

                ReportSender instance = ReportSender.getInstance();
                instance.send(StringDecryptor._se_v1("").intern(), valueMap);
            } catch (RuntimeException e) {
                ScanLogger.error(tag, StringDecryptor._se_v1("").intern());
            } catch (Exception e) {
                ScanLogger.error(tag, StringDecryptor._se_v1("").intern());
            }
        }
    }
}
