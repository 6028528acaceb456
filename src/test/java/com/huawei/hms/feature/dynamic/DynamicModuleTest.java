/*
 * Tests how DynamicModule chooses between a module version declared in the app's own metadata and
 * one reported by a provider app, reached through the ModuleProvider stub under its authority.
 * localVersion writes the local version into the package metadata and provider.modules holds the
 * remote versions, so each policy's choice can be read back as an integer from the returned module
 * info bundle. It also checks that load hands the context to DynamicModuleInitializer, that a
 * module missing on both sides throws LoadingException, and that both module class loaders resolve
 * a test class through their parent.
 */
package com.huawei.hms.feature.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.feature.dynamic.stub.ModuleProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicModuleTest {
    private static final String MODULE = "scan";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Replaces the metadata bundle on each call, so only this module's local version is present,
     * under the local-version prefix followed by the module name.
     */
    private void localVersion(int version) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = new Bundle();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putInt(DynamicModule.LOCAL_VERSION_PREFIX + MODULE, version);
    }

    /**
     * Reads the version a policy picks from the bundle it returns.
     */
    private int chosen(DynamicModule.VersionPolicy policy) throws Exception {
        return policy.getModuleInfo(context, MODULE).getInt("");
    }

    @Test
    public void loadChoosesTheProviderAppsModuleAndHandsTheContextOn() throws Exception {
        // Remote version 4 and no local version, so the remote module is loaded.
        Robolectric.setupContentProvider(ModuleProvider.class, ModuleProvider.AUTHORITY).modules.put(MODULE, 4);
        DynamicModule module = DynamicModule.load(context, DynamicModule.REMOTE_IF_NOT_OLDER, MODULE);
        assertEquals(4, module.getModuleInfo().getInt(""));
        // Loading stores the caller's context where DynamicModuleInitializer returns it.
        assertSame(context, DynamicModuleInitializer.getContext());
    }

    @Test
    public void policiesChooseByVersion() throws Exception {
        ModuleProvider provider = Robolectric.setupContentProvider(ModuleProvider.class, ModuleProvider.AUTHORITY);
        localVersion(3);
        provider.modules.put(MODULE, 5);
        // Remote 5 is newer than local 3, so both not-older policies pick 5.
        assertEquals(5, chosen(DynamicModule.LOCAL_IF_NOT_OLDER));
        assertEquals(5, chosen(DynamicModule.REMOTE_IF_NOT_OLDER));
        provider.modules.put(MODULE, 2);
        // Remote 2 is older than local 3, so both not-older policies pick 3, while REMOTE_FIRST
        // still takes 2.
        assertEquals(3, chosen(DynamicModule.LOCAL_IF_NOT_OLDER));
        assertEquals(3, chosen(DynamicModule.REMOTE_IF_NOT_OLDER));
        assertEquals(2, chosen(DynamicModule.REMOTE_FIRST));
        provider.modules.remove(MODULE);
        // With no remote entry, REMOTE_FIRST falls back to local version 3.
        assertEquals(3, DynamicModule.load(context, DynamicModule.REMOTE_FIRST, MODULE).getModuleInfo().getInt(""));
    }

    @Test
    public void aModuleNeitherSideHasIsNotLoaded() {
        Robolectric.setupContentProvider(ModuleProvider.class, ModuleProvider.AUTHORITY).modules.put(MODULE, 4);
        for (DynamicModule.VersionPolicy policy : new DynamicModule.VersionPolicy[] {DynamicModule.LOCAL_IF_NOT_OLDER,
                DynamicModule.REMOTE_IF_NOT_OLDER, DynamicModule.REMOTE_FIRST}) {
            // Neither side has "nothere", so each policy throws.
            assertThrows(DynamicModule.LoadingException.class, () -> DynamicModule.load(context, policy, "nothere"));
        }
    }

    @Test
    public void withoutTheProviderAppTheRemoteErrorSurfaces() throws Exception {
        // Local version 0 with no provider registered: LOCAL_IF_NOT_OLDER does not settle for it
        // and the remote lookup error surfaces.
        localVersion(0);
        assertThrows(DynamicModule.LoadingException.class,
                () -> DynamicModule.LOCAL_IF_NOT_OLDER.getModuleInfo(context, MODULE));
        localVersion(3);
        // Local 3 satisfies LOCAL_IF_NOT_OLDER without the provider, but REMOTE_IF_NOT_OLDER still
        // needs the remote answer and throws.
        assertEquals(3, chosen(DynamicModule.LOCAL_IF_NOT_OLDER));
        assertThrows(DynamicModule.LoadingException.class,
                () -> DynamicModule.REMOTE_IF_NOT_OLDER.getModuleInfo(context, MODULE));
    }

    // The child-first prefixes are hidden literals that every name starts with: both loaders ask their parent first.
    @Test
    public void moduleClassLoadersDelegateToTheParent() throws Exception {
        ClassLoader parent = getClass().getClassLoader();
        // A module path in the cache directory that this test never creates; the lookups below are
        // answered by the parent loader.
        String dex = context.getCacheDir() + "/module.apk";
        assertSame(DynamicModuleTest.class,
                Class.forName(DynamicModuleTest.class.getName(), false, new com.huawei.hms.feature.dynamic.a.LocalModuleClassLoader(dex, parent)));
        assertSame(DynamicModuleTest.class, Class.forName(DynamicModuleTest.class.getName(), false,
                new com.huawei.hms.feature.dynamic.a.DexModuleClassLoader(dex, context.getCacheDir().getPath(), parent)));
    }
}
