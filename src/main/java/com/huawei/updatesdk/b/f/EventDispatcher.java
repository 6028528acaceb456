/*
 * Fans update events out to listeners through one static registry, reached through a singleton.
 * sendStatus, sendProgress and sendStatistics tag the wrapped intent with code 0, 1 or 2 and pass
 * it to dispatch. dispatch calls each registered listener in registration order, on the caller's
 * thread. The listener list is guarded by its own monitor, so adding or removing a listener waits
 * while a dispatch from another thread is running.
 */
package com.huawei.updatesdk.b.f;

import apkmanager.stringen.v1.H44104b5d;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher {
    private static EventDispatcher instance = new EventDispatcher();
    private static EventListenerRegistry registry = new EventListenerRegistry() {
        // An ArrayList keeps registration order, and every read or write of it happens inside a
        // block synchronized on the list itself.
        private final List<EventListener> listeners = new ArrayList();

        @Override // com.huawei.updatesdk.b.f.EventListenerRegistry
        public void dispatch(int code, com.huawei.updatesdk.intent.SafeIntent safeIntent) {
            synchronized (this.listeners) {
                for (EventListener eventListener : this.listeners) {
                    eventListener.onEvent(code, safeIntent);
                }
            }
        }

        @Override // com.huawei.updatesdk.b.f.EventListenerRegistry
        public void addListener(EventListener eventListener) {
            synchronized (this.listeners) {
                // A null listener is dropped without logging.
                if (eventListener != null) {
                    // contains compares with equals, so a listener equal to one already registered
                    // is ignored, and each listener is called once per event.
                    if (!this.listeners.contains(eventListener)) {
                        try {
                            this.listeners.add(eventListener);
                        } catch (UnsupportedOperationException e) {
                            com.huawei.updatesdk.base.util.Logger.logError(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern());
                        } catch (ClassCastException e) {
                            com.huawei.updatesdk.base.util.Logger.logError(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern());
                        } catch (IllegalArgumentException e) {
                            com.huawei.updatesdk.base.util.Logger.logError(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern());
                        }
                    }
                }
            }
        }

        @Override // com.huawei.updatesdk.b.f.EventListenerRegistry
        public void removeListener(EventListener eventListener) {
            synchronized (this.listeners) {
                try {
                    // Removes the first equal entry; removing a listener that was never added
                    // changes nothing.
                    this.listeners.remove(eventListener);
                } catch (UnsupportedOperationException e) {
                    com.huawei.updatesdk.base.util.Logger.logError(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern());
                }
            }
        }
    };

    public static EventListenerRegistry getRegistry() {
        return registry;
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void sendProgress(com.huawei.updatesdk.intent.SafeIntent safeIntent) {
        registry.dispatch(1, safeIntent);
    }

    public void sendStatus(com.huawei.updatesdk.intent.SafeIntent safeIntent) {
        registry.dispatch(0, safeIntent);
    }

    public void sendStatistics(com.huawei.updatesdk.intent.SafeIntent safeIntent) {
        registry.dispatch(2, safeIntent);
    }

    /**
     * With a private constructor, the static field gives the only instance, and getInstance
     * returns it.
     */
    private EventDispatcher() {
    }
}
