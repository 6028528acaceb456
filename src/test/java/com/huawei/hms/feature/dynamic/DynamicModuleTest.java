package com.huawei.hms.feature.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicModuleTest {
    private static final String MODULE = "scan";
    private final Context context = RuntimeEnvironment.getApplication();

    private void localVersion(int version) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = new Bundle();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putInt(MODULE, version);
    }

    // The provider app's authority is a hidden literal, so the remote side never answers: only the local module
    // (its version in the app's meta-data) can be chosen.
    @Test
    public void loadChoosesTheLocalModuleAndHandsTheContextOn() throws Exception {
        localVersion(3);
        DynamicModule module = DynamicModule.load(context, DynamicModule.LOCAL_IF_NOT_OLDER, MODULE);
        assertEquals(3, module.getModuleInfo().getInt(""));
        assertSame(context, DynamicModuleInitializer.getContext());
    }

    @Test
    public void withoutAnyModuleTheRemoteErrorSurfaces() {
        localVersion(0);
        assertThrows(DynamicModule.LoadingException.class,
                () -> DynamicModule.LOCAL_IF_NOT_OLDER.getModuleInfo(context, MODULE));
        localVersion(3);
        assertThrows(DynamicModule.LoadingException.class,
                () -> DynamicModule.REMOTE_IF_NOT_OLDER.getModuleInfo(context, MODULE));
    }

    // The child-first prefixes are hidden literals that every name starts with: both loaders ask their parent first.
    @Test
    public void moduleClassLoadersDelegateToTheParent() throws Exception {
        ClassLoader parent = getClass().getClassLoader();
        String dex = context.getCacheDir() + "/module.apk";
        assertSame(DynamicModuleTest.class,
                Class.forName(DynamicModuleTest.class.getName(), false, new com.huawei.hms.feature.dynamic.a.a(dex, parent)));
        assertSame(DynamicModuleTest.class, Class.forName(DynamicModuleTest.class.getName(), false,
                new com.huawei.hms.feature.dynamic.a.b(dex, context.getCacheDir().getPath(), parent)));
    }
}
