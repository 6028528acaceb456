/*
 * Runs a process-wide core on one background HandlerThread whose Handler queues the work.
 * Construction initializes the ID, settings and reporting components on the caller's thread, then
 * posts a task that registers this module's SdkInfo in the shared StubCache. The public methods
 * post their own tasks after it. All posted tasks run in order on the same looper, so sdk updates
 * from dispatchInfo or deleteEntries always run after that first registration. Callers reach the
 * single instance through InstanceHolder.getInstance.
 */
package com.getui.gtc.core;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.log.GtcLogger;
import com.getui.gtc.settings.DimConfigLoader;
import com.getui.gtc.config.GtcIdManager;
import com.getui.gtc.dyc.config.ConfigFacade;
import com.getui.gtc.entity.ConfigBundle;
import com.getui.gtc.loader.StubCache;
import com.getui.gtc.report.ReportScheduler;
import com.getui.gtc.server.ServerManager;

import java.util.Arrays;
import java.util.Map;

public final class GtcCore {
    /**
     * Handler bound to the private thread's looper; each posted Runnable runs one at a time there,
     * so this class only touches the sdk cache from that thread.
     */
    private final Handler handler;
    final StubCache sdk;

    private GtcCore() {
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that has not started.
        HandlerThread thread = new HandlerThread(StringDecryptor._se_v1("").intern());
        thread.start();
        this.handler = new Handler(thread.getLooper());
        this.sdk = StubCache.InstanceHolder.getInstance();
        // These steps run synchronously before any task is posted, so GtcIdManager.init has run
        // before the registration task reads GtcIdManager.appId and clientId.
        GtcIdManager.init();
        // getInstance is called only for its side effect of creating the settings loader singleton
        // now.
        DimConfigLoader.InstanceHolder.getInstance();
        ReportScheduler.start();
        // Builds this module's SdkInfo on the handler thread from its name, version, the current
        // appId and clientId, and a psUrl formatted around a server address; any failure,
        // including while building, is logged as a warning rather than thrown.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                String className = StringDecryptor._se_v1("").intern();
                try {
                    SdkInfo.Builder builder = new SdkInfo.Builder().moduleName(StringDecryptor._se_v1("").intern()).version(StringDecryptor._se_v1("").intern()).appid(GtcIdManager.appId).cid(GtcIdManager.clientId).psUrl(String.format(StringDecryptor._se_v1("").intern(), ServerManager.getServer(StringDecryptor._se_v1("").intern())));
                    // The stub is only registered when its class is present
                    try {
                        // Class.forName throws for a missing class, which only skips the stub; the
                        // SdkInfo is still built and passed to update.
                        Class.forName(className);
                        builder.addStub(className, false);
                    } catch (ClassNotFoundException unused) {
                    }
                    GtcCore.this.sdk.update(builder.build());
                } catch (Throwable th) {
                    GtcLogger.warn(th);
                }
            }
        });
    }

    /**
     * Returns whatever GtcIdManager.clientId holds at call time without waiting for the posted
     * task; the callback is registered later on the handler thread, and a registration error is
     * only logged.
     */
    public final String fetchCid(final GtcIdCallback callback) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    GtcIdManager.registerCallback(callback);
                } catch (Exception e) {
                    GtcLogger.error(e);
                }
            }
        });
        return GtcIdManager.clientId;
    }

    public final void dispatchInfo(final SdkInfo info) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    GtcCore.this.sdk.update(info);
                } catch (Throwable th) {
                    GtcLogger.warn(th);
                }
            }
        });
    }

    /**
     * For each id, rereads all stored configs and finds the first entry whose parsed ConfigBundle
     * holds an item with that id. It passes that item's type to sdk.update, removes the item,
     * writes the bundle back as JSON into the entry's map and stores the map under the same key. A
     * null ids array does nothing.
     */
    public final void deleteEntries(final int[] ids) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (ids == null) {
                        return;
                    }
                    GtcLogger.debug(new StringBuilder(StringDecryptor._se_v1("").intern()).append(Arrays.toString(ids)).toString());
                    // Configs are reread for every id, so each id sees the writes made for earlier
                    // ones; for ids {3, 7} there are two full scans.
                    for (int i : ids) {
                        Map<String, Map<String, String>> allConfigs = ConfigFacade.getAllConfigs(GtcProvider.context());
                        // A null config map ends the whole task, so the remaining ids are not
                        // processed.
                        if (allConfigs == null) {
                            return;
                        }
                        for (Map.Entry<String, Map<String, String>> entry : allConfigs.entrySet()) {
                            Map<String, String> value = entry.getValue();
                            if (value == null) {
                                continue;
                            }
                            ConfigBundle bundle = ConfigBundle.parse(value);
                            if (bundle == null) {
                                continue;
                            }
                            ConfigBundle.ConfigItem item = bundle.getItem(i);
                            if (item == null) {
                                continue;
                            }
                            GtcLogger.debug(new StringBuilder(StringDecryptor._se_v1("").intern()).append(i).append(StringDecryptor._se_v1("").intern()).toString());
                            GtcCore.this.sdk.update(item.type);
                            bundle.items.remove(i);
                            value.put(StringDecryptor._se_v1("").intern(), bundle.toJson());
                            ConfigFacade.putConfigs(GtcProvider.context(), entry.getKey(), value);
                            // Stops at the first match, so an id held by several entries is
                            // removed from only one of them per call.
                            break;
                        }
                    }
                } catch (Throwable th) {
                    GtcLogger.warn(th);
                }
            }
        });
    }

    /**
     * Package-private constructor used by InstanceHolder; the byte argument is ignored.
     */
    GtcCore(byte b) {
        this();
    }

    /**
     * The holder class is initialized on the first getInstance call, so the core is created
     * lazily, exactly once, under the JVM's class-initialization locking.
     */
    public static final class InstanceHolder {
        private static final GtcCore instance = new GtcCore((byte) 0);

        public static GtcCore getInstance() {
            return instance;
        }
    }
}
