package com.igexin.push.core;

/**
 * The class that FileStore.saveIdentityFile names as {@code com.igexin.push.core.p} (its device id, {@code p.c},
 * is DeviceInfo.getDeviceId). Nothing in the code tells what {@code p.a.a()} does: it does nothing (README).
 */
public final class p {
    private p() {
    }

    public static final class a {
        private a() {
        }

        public static void a() {
        }
    }
}
