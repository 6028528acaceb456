package com.huawei.agconnect;

import com.huawei.agconnect.config.AGConnectServicesConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Options whose value is computed from the config instead of read from it, by key path.
 */
public class JsonProcessingFactory {
    public interface JsonProcessor {
        String processOption(AGConnectServicesConfig config);
    }

    private static final Map<String, JsonProcessor> PROCESSORS = new ConcurrentHashMap<>();

    public static Map<String, JsonProcessor> getProcessors() {
        return PROCESSORS;
    }
}
