package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.appgallery.serviceverifykit.model.ServiceResult;
import com.huawei.appgallery.serviceverifykit.verify.ServiceVerifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Picks the trusted installed app that serves a component: ServiceVerifier checks the candidates, the best ranked wins.
 */
public class ServiceVerifyKit {

    /** A meta-data entry that a candidate's application may carry. */
    public static class MetaRule {
        private final String key;
        private final String value;

        public MetaRule(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Builder {
        public enum ComponentType {
            ACTIVITY, BROADCAST, SERVICE
        }

        // Each legacy info (meta-data name and version) counts as one matching rule (mode 2).
        private static final int RULE_MODE_COUNT = 2;

        private Context context;
        private Intent intent;
        private ComponentType componentType;
        private final List<String> preferredPkgs = new ArrayList<>();
        private final List<MetaRule> legacyInfos = new ArrayList<>();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTargetComponent(Intent intent, ComponentType componentType) {
            this.intent = intent;
            this.componentType = componentType;
            return this;
        }

        public Builder setPreferredPkgs(List<String> packages) {
            preferredPkgs.clear();
            preferredPkgs.addAll(packages);
            return this;
        }

        public Builder addLegacyInfo(String name, String version) {
            legacyInfos.add(new MetaRule(name, version));
            return this;
        }

        // Returns the package of the best ranked verified app, or null when none passes.
        public String genVerifiedPackageName() {
            ServiceVerifier verifier = new ServiceVerifier(context);
            verifier.configure(intent == null ? null : intent.getAction(),
                    StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(),
                    new HashMap<String, String[]>(), new HashMap<String, Integer>(), 0, preferredPkgs, legacyInfos,
                    RULE_MODE_COUNT, StringDecryptor._se_v1("").intern(), null, intent, componentType);
            List<ServiceResult> results = verifier.findServices();
            if (results == null || results.isEmpty()) {
                return null;
            }
            return Collections.max(results, (left, right) -> {
                int[] a = left.getRank();
                int[] b = right.getRank();
                for (int i = 0; i < a.length; i++) {
                    if (a[i] != b[i]) {
                        return Integer.compare(a[i], b[i]);
                    }
                }
                return 0;
            }).getPackageName();
        }
    }
}
