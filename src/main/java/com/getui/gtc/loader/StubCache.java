package com.getui.gtc.loader;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.log.GtcLogger;
import com.getui.gtc.net2.RequestHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The modules handed to the core, by name; each asks the server for its module info. */
public final class StubCache {
    private final Map<String, SdkInfo> modules = new ConcurrentHashMap<>();

    private StubCache() {
    }

    /** Keeps the module and asks the server for its module info. */
    public void update(final SdkInfo info) {
        if (info == null || info.getModuleName() == null) {
            return;
        }
        modules.put(info.getModuleName(), info);
        RequestHelper.requestPsInfo(info, new RequestHelper.ResultCallback() {
            @Override
            public void onResult(Map<String, String> data) {
                GtcLogger.debug("module info " + info.getModuleName() + ": " + data);
            }
        });
    }

    /** Asks again for the module info of a known module (after its config changed). */
    public void update(String moduleName) {
        SdkInfo info = moduleName == null ? null : modules.get(moduleName);
        if (info != null) {
            update(info);
        }
    }

    public static final class InstanceHolder {
        private static final StubCache instance = new StubCache();

        public static StubCache getInstance() {
            return instance;
        }
    }
}
