package com.getui.gtc.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server lists by tag. Each tag points at one host of its list; on a failure the caller switches to
 * the next host, and once the list is used up the switch reports false. A host that answered is
 * confirmed and kept.
 */
public final class ServerManager {
    private static final Map<String, List<String>> buildInServers = new HashMap<>();
    private static final Map<String, List<String>> configServers = new HashMap<>();
    private static final Map<String, Integer> current = new HashMap<>();

    private ServerManager() {
    }

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        if (map != null) {
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    buildInServers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
            }
        }
    }

    /** Makes the built-in lists the ones in use and starts each at its first host. */
    public static synchronized void updateConfigServerMap() {
        configServers.clear();
        configServers.putAll(buildInServers);
        current.clear();
    }

    public static synchronized String getServer(String tag) {
        List<String> list = configServers.get(tag);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Integer index = current.get(tag);
        return list.get(index == null ? 0 : index);
    }

    /** Moves past the failed host; false when no host is left. */
    public static synchronized boolean switchServer(String tag, String failedHost) {
        List<String> list = configServers.get(tag);
        if (list == null) {
            return false;
        }
        Integer index = current.get(tag);
        int i = index == null ? 0 : index;
        if (failedHost != null && !failedHost.equals(list.get(i))) {
            return true;
        }
        if (i + 1 >= list.size()) {
            return false;
        }
        current.put(tag, i + 1);
        return true;
    }

    /** Keeps the host that answered as the tag's current one. */
    public static synchronized void confirmServer(String tag, String host) {
        List<String> list = configServers.get(tag);
        if (list != null && list.indexOf(host) >= 0) {
            current.put(tag, list.indexOf(host));
        }
    }
}
