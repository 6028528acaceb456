/*
 * Finds the installed apps that expose a component matching a configured intent, checks that each
 * one is approved, and turns each approved one into a ServiceResult with a priority and several
 * match scores. configure must be called before findServices, which queries the PackageManager,
 * settles the manufacturer string and hands the matches to verifyPackages. verifyPackages hashes
 * each package's first signing certificate, and checkPackage accepts the package either by a
 * certificate-chain signature in its metadata or by a preset hash list. The per-package score
 * fields are instance state that checkPackage resets and fills for every package, so one instance
 * should not run two lookups at once.
 */
package com.huawei.appgallery.serviceverifykit.verify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.appgallery.serviceverifykit.model.ServiceResult;
import com.huawei.appgallery.serviceverifykit.utils.Base64Utils;
import com.huawei.appgallery.serviceverifykit.utils.CertificateVerifier;
import com.huawei.appgallery.serviceverifykit.utils.DigestUtils;
import com.huawei.appgallery.serviceverifykit.utils.log.Logger2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds services
 *
 */
public class ServiceVerifier {
    /**
     * Needed for the PackageManager in findServices and for loading the root certificate in
     * verifySignedData.
     */
    private Context context;
    private String action;
    /**
     * Subject checks applied to the first (leaf) certificate of a metadata certificate chain.
     */
    private String expectedSubjectField;
    private String expectedSubjectName;
    /**
     * Metadata keys holding a Base64 signature and a certificate chain; if either is present, the
     * package takes the metadata-signature path instead of the preset hash list.
     */
    private String signatureMetaKey;
    private String certChainMetaKey;
    /**
     * Package name to accepted signature hashes; used only when a package has neither signature
     * metadata key.
     */
    private Map<String, String[]> trustedSignatures = new HashMap();
    /**
     * Base priority for packages accepted through trustedSignatures.
     */
    private Map<String, Integer> presetPriorities = new HashMap();
    private List<String> preferredPackages = new ArrayList();
    private List<ServiceVerifyKit.MetaRule> metaRules = new ArrayList();
    /**
     * Chooses how countMetaRuleMatches scores metaRules: 1 or 2, as its own comment explains.
     */
    private int metaRuleMode = 0;
    /**
     * manufacturerMetaKey names the metadata entry compared with the device manufacturer;
     * manufacturerPropertyKey, if set, names a system property that replaces Build.MANUFACTURER.
     */
    private String manufacturerMetaKey;
    private String manufacturerPropertyKey;
    /**
     * Null means a service lookup by action; ACTIVITY and BROADCAST use the configured intent.
     */
    private ServiceVerifyKit.Builder.ComponentType componentType;
    private int queryFlags = 0;
    private Intent intent;
    /**
     * Set in findServices before any package is checked, and read by checkPackage.
     */
    private String manufacturer;
    /**
     * Per-package scores copied into each ServiceResult. checkPackage resets three of them, while
     * priority is set on both accepting branches before it is read.
     */
    private int trustedBySignature = 0;
    private int inPreferredPackages = 0;
    private int priority = 0;
    private int metaRuleMatches = 0;

    public ServiceVerifier(Context context) {
        this.context = context;
    }

    /**
     * Stores the values as given, with no copying or null checks; the maps and lists are the
     * caller's own objects.
     */
    public void configure(String action, String expectedSubjectField, String expectedSubjectName, String signatureMetaKey, String certChainMetaKey, Map<String, String[]> trustedSignatures, Map<String, Integer> presetPriorities, int queryFlags, List<String> preferredPackages, List<ServiceVerifyKit.MetaRule> metaRules, int metaRuleMode, String manufacturerMetaKey, String manufacturerPropertyKey, Intent intent, ServiceVerifyKit.Builder.ComponentType componentType) {
        this.action = action;
        this.expectedSubjectField = expectedSubjectField;
        this.expectedSubjectName = expectedSubjectName;
        this.signatureMetaKey = signatureMetaKey;
        this.certChainMetaKey = certChainMetaKey;
        this.trustedSignatures = trustedSignatures;
        this.presetPriorities = presetPriorities;
        this.queryFlags = queryFlags;
        this.preferredPackages = preferredPackages;
        this.metaRules = metaRules;
        this.metaRuleMode = metaRuleMode;
        this.manufacturerMetaKey = manufacturerMetaKey;
        this.manufacturerPropertyKey = manufacturerPropertyKey;
        this.intent = intent;
        this.componentType = componentType;
    }

    /**
     * Returns null when no component matches the intent, but an empty list when components match
     * and none pass verification.
     */
    public List<ServiceResult> findServices() {
        PackageManager packageManager = this.context.getPackageManager();
        List<ResolveInfo> resolveInfos = queryComponents(packageManager);
        if (resolveInfos.size() == 0) {
            return null;
        }
        // An empty or null property key falls back to Build.MANUFACTURER. A failed property read
        // gives an empty string, never null.
        if (TextUtils.isEmpty(this.manufacturerPropertyKey)) {
            this.manufacturer = Build.MANUFACTURER;
        } else {
            this.manufacturer = getSystemProperty(this.manufacturerPropertyKey);
        }
        // 64 = GET_SIGNATURES, 128 = GET_META_DATA
        return verifyPackages(resolveInfos, packageManager, this.queryFlags | 64 | 128);
    }

    /**
     * With no component type, a fresh Intent for action is queried and the configured intent is
     * ignored. Any other non-null type that is neither ACTIVITY nor BROADCAST queries services
     * with the configured intent.
     */
    private List<ResolveInfo> queryComponents(PackageManager packageManager) {
        ServiceVerifyKit.Builder.ComponentType componentType = this.componentType;
        if (componentType == null) {
            return packageManager.queryIntentServices(new Intent(this.action), this.queryFlags);
        }
        if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY) {
            return packageManager.queryIntentActivities(this.intent, this.queryFlags);
        }
        if (componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            return packageManager.queryBroadcastReceivers(this.intent, this.queryFlags);
        }
        return packageManager.queryIntentServices(this.intent, this.queryFlags);
    }

    /**
     * Each ResolveInfo is handled on its own, so a package exposing two matching components is
     * checked twice and can yield two results. Every failure is logged and skips only that entry.
     */
    private List<ServiceResult> verifyPackages(List<ResolveInfo> resolveInfos, PackageManager packageManager, int flags) {
        String tag = StringDecryptor.decrypt("").intern();
        String messagePrefix = StringDecryptor.decrypt("").intern();
        ArrayList results = new ArrayList();
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = getPackageName(resolveInfo);
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
                if (packageInfo.applicationInfo == null) {
                    Logger2.instance.log(tag, messagePrefix + packageName + StringDecryptor.decrypt("").intern());
                } else {
                    Signature[] signatures = packageInfo.signatures;
                    if (signatures == null || signatures.length <= 0) {
                        Logger2.instance.log(tag, messagePrefix + packageName + StringDecryptor.decrypt("").intern());
                    } else {
                        // Only the first signature is hashed; any further signing certificates are
                        // never looked at.
                        byte[] signatureBytes = signatures[0].toByteArray();
                        if (signatureBytes.length == 0) {
                            Logger2.instance.log(tag, messagePrefix + packageName + StringDecryptor.decrypt("").intern());
                        } else {
                            try {
                                byte[] digest = MessageDigest.getInstance(StringDecryptor.decrypt("").intern()).digest(signatureBytes);
                                // The hex digest is the value matched against trustedSignatures
                                // and embedded in the signed metadata string. The component's
                                // resolve priority becomes the base priority on the
                                // metadata-signature path.
                                ServiceResult result = checkPackage(packageInfo, DigestUtils.toHexString(digest, true), packageName, resolveInfo.priority);
                                if (result != null) {
                                    results.add(result);
                                }
                            } catch (NoSuchAlgorithmException e) {
                                Logger2.instance.log(tag, messagePrefix + packageName + StringDecryptor.decrypt("").intern());
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.instance.log(tag, messagePrefix + packageName + StringDecryptor.decrypt("").intern());
            }
        }
        return results;
    }

    /**
     * Returns null, so the package is dropped, when it has no metadata or passes neither approval
     * path.
     */
    private ServiceResult checkPackage(PackageInfo packageInfo, String signatureHash, String packageName, int resolvePriority) {
        Bundle metaData = packageInfo.applicationInfo.metaData;
        String tag = StringDecryptor.decrypt("").intern();
        this.trustedBySignature = 0;
        this.inPreferredPackages = 0;
        this.metaRuleMatches = 0;
        if (metaData != null) {
            // Computed before the signature check. It gives 1 when the manufacturer metadata
            // equals the device manufacturer ignoring case, -1 when it differs, and 0 when the key
            // is absent.
            int manufacturerMatch = matchManufacturer(metaData, this.manufacturer);
            // Having either key commits the package to the metadata path. A failed verification
            // rejects it even if its hash is listed in trustedSignatures.
            if (metaData.containsKey(this.signatureMetaKey) || metaData.containsKey(this.certChainMetaKey)) {
                if (verifyMetaSignature(metaData, packageName, signatureHash)) {
                    this.priority = resolvePriority;
                } else {
                    Logger2.instance.log(tag, StringDecryptor.decrypt("").intern() + packageName);
                    return null;
                }
            } else if (isTrustedSignature(packageName, signatureHash)) {
                // Only the hash-list path sets trustedBySignature to 1 and takes its base priority
                // from presetPriorities rather than from the resolve priority.
                this.trustedBySignature = 1;
                this.priority = this.presetPriorities.get(packageName).intValue();
            } else {
                Logger2.instance.log(tag, StringDecryptor.decrypt("").intern() + packageName);
                return null;
            }
            // Empty lists leave the reset scores at 0 instead of running the checks.
            if (!this.preferredPackages.isEmpty()) {
                this.inPreferredPackages = isInList(packageName, this.preferredPackages);
            }
            if (!this.metaRules.isEmpty()) {
                this.metaRuleMatches = countMetaRuleMatches(metaData, this.metaRuleMode, this.metaRules);
            }
            // The final priority comes from readPriority, which adds any priority given in the
            // package's own metadata.
            return new ServiceResult(packageName, readPriority(metaData, this.priority), this.trustedBySignature, manufacturerMatch, this.inPreferredPackages, this.metaRuleMatches);
        }
        Logger2.instance.log(tag, StringDecryptor.decrypt("").intern() + packageName + StringDecryptor.decrypt("").intern());
        return null;
    }

    /**
     * If the metadata holds the priority key, its int value is added to the base, so a base of 5
     * plus metadata 3 gives 8. If the key is absent or reading it throws, the result is base plus
     * 1000, so base 5 gives 1005.
     */
    private int readPriority(Bundle metaData, int basePriority) {
        String key = StringDecryptor.decrypt("").intern();
        if (metaData.containsKey(key)) {
            try {
                return metaData.getInt(key) + basePriority;
            } catch (Exception e) {
                Logger2.instance.log(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + metaData.getString(key) + StringDecryptor.decrypt("").intern());
            }
        }
        return basePriority + 1000;
    }

    private int matchManufacturer(Bundle metaData, String value) {
        // A present key whose value is a different string gives -1.
        return metaData.containsKey(this.manufacturerMetaKey) ? metaData.getString(this.manufacturerMetaKey).equalsIgnoreCase(value) ? 1 : -1 : 0;
    }

    // Mode 1: every rule must match (result 0 or 1); mode 2: number of matching rules.
    private int countMetaRuleMatches(Bundle metaData, int mode, List<ServiceVerifyKit.MetaRule> rules) {
        int matches = 0;
        boolean allMatched = false;
        for (ServiceVerifyKit.MetaRule metaRule : rules) {
            // In mode 1 the first missing or unequal rule returns 0 at once; allMatched only
            // records that at least one rule was checked.
            if (mode == 1) {
                if (!metaData.containsKey(metaRule.getKey()) || !metaData.get(metaRule.getKey()).toString().equals(metaRule.getValue())) {
                    return 0;
                }
                allMatched = true;
            } else if (mode != 2) {
                Logger2.instance.log(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            } else if (metaData.containsKey(metaRule.getKey()) && metaData.get(metaRule.getKey()).toString().equals(metaRule.getValue())) {
                matches++;
            }
        }
        if (mode == 1) {
            return !allMatched ? 0 : 1;
        }
        return matches;
    }

    /**
     * Returns 1 or 0 rather than a boolean, because the value is stored directly as a
     * ServiceResult score; the loop keeps going after a match.
     */
    private int isInList(String packageName, List<String> packages) {
        int found = 0;
        for (String candidate : packages) {
            if (candidate.equals(packageName)) {
                found = 1;
            }
        }
        return found;
    }

    /**
     * The comparison is exact and case-sensitive, so listed hashes must use the same hex form that
     * DigestUtils.toHexString produces. A package that is not listed, or that maps to null, is
     * rejected.
     */
    private boolean isTrustedSignature(String packageName, String signatureHash) {
        if (this.trustedSignatures.containsKey(packageName)) {
            String[] hashes = this.trustedSignatures.get(packageName);
            if (hashes != null) {
                for (String hash : hashes) {
                    if (signatureHash.equals(hash)) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        }
        return false;
    }

    private boolean verifyMetaSignature(Bundle metaData, String packageName, String signatureHash) {
        String tag = StringDecryptor.decrypt("").intern();
        // Both keys are required here, even though one is enough for checkPackage to choose this
        // path.
        if (!metaData.containsKey(this.signatureMetaKey) || !metaData.containsKey(this.certChainMetaKey)) {
            Logger2.instance.log(tag, StringDecryptor.decrypt("").intern() + packageName + StringDecryptor.decrypt("").intern());
        } else if (verifySignedData(packageName + StringDecryptor.decrypt("").intern() + signatureHash, metaData.getString(this.signatureMetaKey), metaData.getString(this.certChainMetaKey))) {
            return true;
        } else {
            Logger2.instance.log(tag, StringDecryptor.decrypt("").intern());
        }
        return false;
    }

    /**
     * Succeeds only when every step passes in order: both strings are non-empty, the chain parses
     * to at least one certificate, the chain verifies against the certificate loaded from the
     * app's assets, the leaf's subject field and name match, and the Base64-decoded signature
     * verifies over the data bytes with the leaf's key.
     */
    private boolean verifySignedData(String data, String signature, String certChain) {
        String tag = StringDecryptor.decrypt("").intern();
        if (!TextUtils.isEmpty(signature) && !TextUtils.isEmpty(certChain)) {
            List<X509Certificate> certificates = CertificateVerifier.parseCertificateChain(certChain);
            if (certificates.size() == 0) {
                Logger2.instance.log(tag, StringDecryptor.decrypt("").intern());
            } else {
                if (!CertificateVerifier.verifyCertificateChain(CertificateVerifier.loadCertificateFromAssets(this.context), certificates)) {
                    Logger2.instance.log(tag, StringDecryptor.decrypt("").intern());
                } else {
                    // Index 0 is treated as the leaf, the certificate that signed the data.
                    X509Certificate certificate = certificates.get(0);
                    if (!CertificateVerifier.verifySubjectField(certificate, this.expectedSubjectField)) {
                        Logger2.instance.log(tag, StringDecryptor.decrypt("").intern());
                    } else if (!CertificateVerifier.verifySubjectName(certificate, this.expectedSubjectName)) {
                        Logger2.instance.log(tag, StringDecryptor.decrypt("").intern());
                    } else {
                        byte[] dataBytes = null;
                        try {
                            dataBytes = data.getBytes(StringDecryptor.decrypt("").intern());
                        } catch (UnsupportedEncodingException e) {
                            Logger2.instance.log(tag, StringDecryptor.decrypt("").intern(), e);
                        }
                        if (CertificateVerifier.verifySignature(certificate, dataBytes, Base64Utils.decode(signature))) {
                            return true;
                        }
                        Logger2.instance.log(tag, StringDecryptor.decrypt("").intern());
                    }
                }
            }
        } else {
            Logger2.instance.log(tag, StringDecryptor.decrypt("").intern());
        }
        return false;
    }

    private String getPackageName(ResolveInfo resolveInfo) {
        ServiceVerifyKit.Builder.ComponentType componentType = this.componentType;
        // Must pick the same info type that queryComponents queried: activityInfo for activities
        // and receivers, serviceInfo otherwise, including a null type.
        return (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY || componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST ? resolveInfo.activityInfo.applicationInfo : resolveInfo.serviceInfo.applicationInfo).packageName;
    }

    // Reads a system property through reflection.
    private static String getSystemProperty(String key) {
        String tag = StringDecryptor.decrypt("").intern();
        String className = StringDecryptor.decrypt("").intern();
        Class<?> clazz;
        try {
            // The class name and method name come from StringDecryptor; the method is called
            // statically with the key as its single argument.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger2.instance.log(tag, StringDecryptor.decrypt("").intern());
            // Every failure returns an empty string, so findServices always gets a non-null
            // manufacturer.
            return "";
        } catch (Exception e) {
            Logger2.instance.log(tag, StringDecryptor.decrypt("").intern());
            return "";
        }
        try {
            return (String) clazz.getMethod(StringDecryptor.decrypt("").intern(), String.class).invoke(null, key);
        } catch (Exception e) {
            Logger2.instance.log(tag, StringDecryptor.decrypt("").intern());
            return "";
        }
    }
}
