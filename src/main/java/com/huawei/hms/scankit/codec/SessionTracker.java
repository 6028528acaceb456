/*
 * Keeps one session id that is created on the first touch and replaced when the session idles for
 * timeoutMillis or longer, when the calendar day changes, or when renewPending is set. touch
 * drives every change, while getId and isFresh only read the current Session and return "" or
 * false before any touch has happened. The inner Session reads timeoutMillis and writes the outer
 * renewPending flag, so both classes share that state. fresh marks that the latest touch created
 * or regenerated the id.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Calendar;
import java.util.UUID;

public class SessionTracker {
    /**
     * session idle time out
     */
    public long timeoutMillis = 30 * 60 * 1000;

    public long refreshIntervalMillis = 30 * 1000;

    /**
     * whether renew
     */
    public volatile boolean renewPending = false;

    public volatile long lastUpdate = 0L;

    public Session session = null;

    public String getId() {
        // The field is read once into a local, so the null check and the id read use the same
        // Session reference.
        Session session = this.session;
        if (session == null) {
            Logger2.warn(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return "";
        }
        return session.sessionId;
    }

    public void touch(long currentTime) {
        Session session = this.session;
        if (session == null) {
            Logger2.info(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            // The first touch only creates the session, which starts fresh and clears
            // renewPending; no expiry check runs on this call.
            this.session = new Session(currentTime);
            return;
        }
        session.touch(currentTime);
    }

    public boolean isFresh() {
        Session session = this.session;
        if (session == null) {
            Logger2.warn(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            return false;
        }
        // fresh stays true until the next touch that neither renews nor expires, so it reports
        // whether the latest touch started a new id.
        return session.fresh;
    }

    private class Session {
        public String sessionId;
        public boolean fresh;
        public long lastAccess;

        public Session(long currentTime) {
            sessionId = UUID.randomUUID().toString().replace(StringDecryptor.decrypt("")
                    .intern(), "");
            sessionId = sessionId + StringDecryptor.decrypt("")
                    .intern() + currentTime;
            lastAccess = currentTime;
            fresh = true;
            renewPending = false;
        }

        public void touch(long currentTime) {
            // A pending renew takes precedence over the expiry and day checks, and the flag is
            // cleared first so one request causes one regeneration.
            if (SessionTracker.this.renewPending) {
                SessionTracker.this.renewPending = false;
                regenerate(currentTime);
                return;
            }
            // Example: a last access at 23:50 and a touch at 00:05 the next day is only 15 minutes
            // apart but still regenerates, because the day of year differs.
            if (isExpired(lastAccess, currentTime) || isDifferentDay(lastAccess, currentTime)) {
                regenerate(currentTime);
                return;
            }
            lastAccess = currentTime;
            fresh = false;
        }

        /**
         * Both instants are read through Calendar.getInstance(), so the day boundary follows the
         * default time zone. The year is compared as well because day 5 of two different years
         * would otherwise match.
         */
        private boolean isDifferentDay(long lastAccess, long currentTime) {
            Calendar lastAccessCalendar = Calendar.getInstance();
            lastAccessCalendar.setTimeInMillis(lastAccess);
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTimeInMillis(currentTime);
            if (lastAccessCalendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)
                    || lastAccessCalendar.get(Calendar.DAY_OF_YEAR) != currentCalendar.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
            return false;
        }

        /**
         * Reuses the same Session object and only rewrites its id, lastAccess and fresh;
         * renewPending is not touched here because touch clears it before calling.
         */
        private void regenerate(long currentTime) {
            Logger2.info(StringDecryptor.decrypt("")
                    .intern(), StringDecryptor.decrypt("")
                    .intern());
            // generate SessionId
            sessionId = UUID.randomUUID().toString();
            sessionId = sessionId.replace(StringDecryptor.decrypt("")
                    .intern(), "");
            sessionId = sessionId + StringDecryptor.decrypt("")
                    .intern() + currentTime;
            // update last access
            lastAccess = currentTime;
            // is new session
            fresh = true;
        }

        private boolean isExpired(long lastAccess, long currentTime) {
            if (currentTime - lastAccess >= timeoutMillis) {
                return true;
            }
            return false;
        }
    }

}
