/*
 * Exercises the service verification kit under Robolectric. A fake package is installed with one
 * signature and an activity that resolves the test intent, and the builder is then asked for a
 * verified package name. One test expects that candidate to be rejected and its package name to
 * appear in the log. The other configures a verifier directly with empty rules and, with nothing
 * installed in its fresh environment, expects no services.
 */
package com.huawei.appgallery.serviceverifykit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.appgallery.serviceverifykit.verify.ServiceVerifier;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServiceVerifyKitTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both the installed activity and the builder target this one action, so resolution finds only
     * what install registers.
     */
    private final Intent intent = new Intent("com.example.action.UPDATE");

    /**
     * Installs the package in the shadow package manager and adds a ResolveInfo for the test
     * intent; a null signature leaves the package with no signatures array.
     */
    private void install(String packageName, Signature signature) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.metaData = new Bundle();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        info.signatures = signature == null ? null : new Signature[]{signature};
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        // The activity name is the package name plus ".Main", for example com.example.store.Main.
        resolve.activityInfo.name = packageName + ".Main";
        resolve.activityInfo.applicationInfo = app;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, resolve);
    }

    // The signature digest's algorithm is a hidden literal: no candidate can be trusted.
    @Test
    public void builderRejectsAnInstalledCandidate() {
        install("com.example.store", new Signature(new byte[]{1, 2, 3}));
        // Clearing the log first means the match below can only come from this call.
        ShadowLog.clear();
        String chosen = new ServiceVerifyKit.Builder().setContext(context)
                .setTargetComponent(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY)
                .setPreferredPkgs(Collections.singletonList("com.example.store"))
                .addLegacyInfo("legacy", "1").genVerifiedPackageName();
        assertNull(chosen);
        // A log line that names the package shows the candidate was looked at and turned down, not
        // simply absent.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("com.example.store")));
    }

    @Test
    public void noResolvingPackageGivesNoResult() {
        ServiceVerifier verifier = new ServiceVerifier(context);
        // All rule maps and lists are empty and the strings are blank, so the outcome rests on
        // whether anything resolves the intent.
        verifier.configure(null, "", "", "", "", Collections.<String, String[]>emptyMap(),
                Collections.<String, Integer>emptyMap(), 0, Collections.<String>emptyList(),
                Collections.<ServiceVerifyKit.MetaRule>emptyList(), 2, "", null, intent,
                ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
        // findServices returns null, not an empty list, when no package resolves the intent.
        assertNull(verifier.findServices());
    }
}
