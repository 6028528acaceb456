/*
 * Holds the core's single local database. LocalStore is created lazily once, registering DataStore
 * and RetryStore with a GtcDatabase and initializing it with the app context from GtcProvider.
 */
package com.getui.gtc.db;

import com.getui.gtc.base.GtcProvider;

/** Opens the core's database with its tables. */
public final class StoreManager {
    private StoreManager() {
    }

    public static final class LocalStore {
        /**
         * Volatile, so the unlocked null check in getInstance sees a fully built store.
         */
        private static volatile LocalStore instance;
        public final DataStore dataStore = new DataStore();
        public final RetryStore retryStore = new RetryStore();

        private LocalStore() {
            GtcDatabase database = new GtcDatabase();
            // Both tables are registered before init is called on the database.
            database.addTable(dataStore).addTable(retryStore);
            database.init(GtcProvider.context());
        }

        public static LocalStore getInstance() {
            if (instance == null) {
                synchronized (LocalStore.class) {
                    if (instance == null) {
                        instance = new LocalStore();
                    }
                }
            }
            return instance;
        }
    }
}
