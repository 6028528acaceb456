package com.huawei.appgallery.serviceverifykit.model;

/**
 * One installed package that passed the checks, with the scores that rank it.
 */
public class ServiceResult {
    private final String packageName;
    private final int priority;
    private final int trustedBySignature;
    private final int manufacturerMatch;
    private final int inPreferredPackages;
    private final int metaRuleMatches;

    public ServiceResult(String packageName, int priority, int trustedBySignature, int manufacturerMatch, int inPreferredPackages, int metaRuleMatches) {
        this.packageName = packageName;
        this.priority = priority;
        this.trustedBySignature = trustedBySignature;
        this.manufacturerMatch = manufacturerMatch;
        this.inPreferredPackages = inPreferredPackages;
        this.metaRuleMatches = metaRuleMatches;
    }

    public String getPackageName() {
        return packageName;
    }

    // Ranking keys, most significant first: preferred package, meta rules, manufacturer, signature trust, priority.
    public int[] getRank() {
        return new int[]{inPreferredPackages, metaRuleMatches, manufacturerMatch, trustedBySignature, priority};
    }
}
