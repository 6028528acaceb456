package com.huawei.updatesdk.b.f;

import apkmanager.stringen.v1.H44104b5d;

import java.util.ArrayList;
import java.util.List;

public final class c {
    private static c a_3 = new c();
    private static a b = new a() {
        private final List<b> listeners = new ArrayList();

        @Override // com.huawei.updatesdk.b.f.a
        public void a(int code, com.huawei.updatesdk.intent.SafeIntent2 safeIntent) {
            synchronized (this.listeners) {
                for (b eventListener : this.listeners) {
                    eventListener.a(code, safeIntent);
                }
            }
        }

        @Override // com.huawei.updatesdk.b.f.a
        public void a(b eventListener) {
            synchronized (this.listeners) {
                if (eventListener != null) {
                    if (!this.listeners.contains(eventListener)) {
                        try {
                            this.listeners.add(eventListener);
                        } catch (UnsupportedOperationException e) {
                            com.huawei.updatesdk.base.util.Logger2.logError(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern());
                        } catch (ClassCastException e) {
                            com.huawei.updatesdk.base.util.Logger2.logError(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern());
                        } catch (IllegalArgumentException e) {
                            com.huawei.updatesdk.base.util.Logger2.logError(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern());
                        }
                    }
                }
            }
        }

        @Override // com.huawei.updatesdk.b.f.a
        public void b(b eventListener) {
            synchronized (this.listeners) {
                try {
                    this.listeners.remove(eventListener);
                } catch (UnsupportedOperationException e) {
                    com.huawei.updatesdk.base.util.Logger2.logError(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern());
                }
            }
        }
    };

    public static a a() {
        return b;
    }

    public static c b() {
        return a_3;
    }

    public void a(com.huawei.updatesdk.intent.SafeIntent2 safeIntent) {
        b.a(1, safeIntent);
    }

    public void b(com.huawei.updatesdk.intent.SafeIntent2 safeIntent) {
        b.a(0, safeIntent);
    }

    public void c(com.huawei.updatesdk.intent.SafeIntent2 safeIntent) {
        b.a(2, safeIntent);
    }

    private c() {
    }
}
