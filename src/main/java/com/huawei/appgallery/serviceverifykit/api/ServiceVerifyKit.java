package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import com.huawei.appgallery.serviceverifykit.model.ServiceResult;
import com.huawei.appgallery.serviceverifykit.verify.ServiceVerifier;

import java.util.ArrayList;
import java.util.Collections;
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

        // Made-up values, as the real ones are not in this code: the trusted store app (package, signing
        // certificate digest in hex, priority), the meta-data keys that a candidate may carry, and the subject
        // field and name that its signing certificate must hold.
        private static final String TRUSTED_PACKAGE = "com.example.store";
        private static final String TRUSTED_SIGNATURE = "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF";
        private static final int TRUSTED_PRIORITY = 1;
        private static final String SIGNATURE_META_KEY = "store.signature";
        private static final String CERT_CHAIN_META_KEY = "store.cert_chain";
        private static final String MANUFACTURER_META_KEY = "store.manufacturer";
        private static final String SUBJECT_FIELD = "Example Store";
        private static final String SUBJECT_NAME = "Example Store Signer";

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
            verifier.configure(intent == null ? null : intent.getAction(), SUBJECT_FIELD, SUBJECT_NAME,
                    SIGNATURE_META_KEY, CERT_CHAIN_META_KEY,
                    Collections.singletonMap(TRUSTED_PACKAGE, new String[]{TRUSTED_SIGNATURE}),
                    Collections.singletonMap(TRUSTED_PACKAGE, TRUSTED_PRIORITY), 0, preferredPkgs, legacyInfos,
                    RULE_MODE_COUNT, MANUFACTURER_META_KEY, null, intent, componentType);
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
