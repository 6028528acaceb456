/*
 * Cancels posted notifications, tracks which notification ids were shown under each tag, resolves
 * notification ringtone names to content URIs, and sets Notification fields by reflection.
 * addNotificationId and removeNotificationId maintain the shared idsByTag map. The cancel methods
 * read that map to cancel every id for a tag or one id. removeMessage looks up an id in AliasStore
 * and drops it from both the map and the store. The ringtone map is built once, lazily, and reused
 * by later lookups.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.AliasStore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHelper {

	/**
	 * Serialises removeMessage calls, so the AliasStore lookup and removal for one key happen
	 * together.
	 */
	private static final Object lock = new Object();
    /**
     * Keyed by lower-cased title. It stays null until the first successful load, and later lookups
     * reuse it.
     */
    private static Map<String, Uri> ringtoneUriCache;

    public static void cancelAllNotifications(Context context) {
        // If getSystemService returns null, nothing is cancelled.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecryptor._se_v1("").intern());
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public static void cancelNotificationsByTag(Context context, String tag) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(StringDecryptor._se_v1("").intern());
        if (notificationManager != null && !TextUtils.isEmpty(tag)) {
            // Only ids recorded through addNotificationId for this tag are cancelled.
            // Notifications posted any other way are untouched.
            Set idsTobeCancel = (Set)idsByTag.get(tag);
            if (idsTobeCancel != null) {
                Iterator idItor = idsTobeCancel.iterator();

                while (idItor.hasNext()) {
                    String id;
                    String stringId = (id = (String) idItor.next());
                    String message = StringDecryptor._se_v1("").intern() + stringId + StringDecryptor._se_v1("").intern();
                    DebugLogger.i(StringDecryptor._se_v1("").intern(), message);
                    // Ids are stored as strings, so each is parsed back to the int the
                    // NotificationManager expects.
                    notificationManager.cancel(Integer.parseInt(id));
                }

                // The tag's set is emptied but stays in the map, so later addNotificationId calls
                // reuse it.
                idsTobeCancel.clear();
            }
        }
    }

    public static void cancelNotification(Context context, String tag, int id) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(StringDecryptor._se_v1("").intern());
        if (notificationManager != null) {
            String message = StringDecryptor._se_v1("").intern() + id;
            DebugLogger.i(StringDecryptor._se_v1("").intern(), message);
            notificationManager.cancel(id);
            // The notification is cancelled even when the tag has no recorded ids. Only the
            // bookkeeping removal depends on the set existing.
            Set tobeCanceledIds = (Set) idsByTag.get(tag);
            if (tobeCanceledIds != null) {
                tobeCanceledIds.remove(String.valueOf(id));
            }

        }
    }

    public static boolean removeMessage(Context context, String tag, String key) {
        // An empty key returns false without reading or changing AliasStore.
        synchronized (lock) {
            if (TextUtils.isEmpty(key)) {
                return false;
            } else {
                // The id is fetched before removeNotifyId deletes the stored entry, since it would
                // no longer be readable afterwards.
                int notifyId = AliasStore.getNotifyId(context, tag, key);

                DebugLogger.e(StringDecryptor._se_v1("").intern(),
                        StringDecryptor._se_v1("").intern() + key + StringDecryptor._se_v1("").intern() + notifyId);
                // Only the in-memory record is dropped here. The posted notification itself is not
                // cancelled.
                removeNotificationId(context, tag, notifyId);
                return AliasStore.removeNotifyId(context, tag, key);
            }
        }
    }

    public static Uri getRingtoneUri(Context context, String ringtoneName) {
        if (context != null && !TextUtils.isEmpty(ringtoneName)) {
            // Without a default notification ringtone, no name is resolved at all, even one
            // present in the cache.
            Uri ret = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            if (ret == null) {
                return null;
            } else {
                // The unsynchronised null check skips the lock once loaded. loadRingtoneUris
                // checks again under its lock, so the map is built only once.
                if (ringtoneUriCache == null) {
                    loadRingtoneUris(context);
                }

                // The lookup lower-cases the name to match the stored keys, so "Bell" and "bell"
                // find the same URI.
                return ringtoneUriCache != null && ringtoneUriCache.size() != 0 ? ringtoneUriCache.get(ringtoneName.toLowerCase()) : null;
            }
        } else {
            return null;
        }
    }

    // Builds the lower-cased title -> uri map of the notification ringtones
    private synchronized static void loadRingtoneUris(Context context) {
        // A thread that waited for the lock finds the map already built and does nothing.
        if (ringtoneUriCache == null) {
            Cursor cursor = null;
            try {
                RingtoneManager ringtoneManager = new RingtoneManager(context);
                ringtoneManager.setType(2);
                cursor = ringtoneManager.getCursor();
                if (cursor != null) {
                    // The map is assigned before filling, so an exception partway through leaves a
                    // partial map that is never reloaded.
                    ringtoneUriCache = new HashMap<String, Uri>(cursor.getCount());
                    for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
                        String title = cursor.getString(1);
                        String id = cursor.getString(2);
                        Uri uri =
                                ContentUris.withAppendedId(Uri.parse(id), cursor.getLong(0));
                        if (!TextUtils.isEmpty(title) && uri != null) {
                            // Rows with an empty title are skipped. When two titles differ only in
                            // case, the later row overwrites the earlier.
                            ringtoneUriCache.put(title.toLowerCase(), uri);
                        }
                    }
                }

            } catch (Exception e) {
                // If the failure happened before the map was assigned, it stays null and the next
                // getRingtoneUri call tries loading again.
                DebugLogger.e(StringDecryptor._se_v1("").intern(),
                        StringDecryptor._se_v1("").intern() + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

        }
    }


	// Shown notification ids, grouped by tag
	private static final Map<String, Set<String>> idsByTag = new ConcurrentHashMap<String, Set<String>>();
    /**
     * These fields stay null when the static lookup fails, and then setContentIntent and
     * setExtraFlag silently do nothing.
     */
    private static Field extraField;
    private static Field flagField;
    private static Field contentIntentField;

	// Looks up the notification fields that are set by reflection below
	static {
        // The lookups run in order inside one try, so a failure on an earlier field leaves every
        // later field null as well.
        try {
            extraField = Notification.class.getDeclaredField(StringDecryptor._se_v1("").intern());

            Class<?> cls = Class.forName(StringDecryptor._se_v1("").intern());
            flagField = cls.getDeclaredField(StringDecryptor._se_v1("").intern());
            // flagField is looked up on a class loaded by name, not on Notification, and is set on
            // the object read from extraField.
            flagField.setAccessible(true);

            contentIntentField = Notification.class.getDeclaredField(StringDecryptor._se_v1("").intern());
            contentIntentField.setAccessible(true);
        } catch (NoSuchFieldException nse) {
            String message = StringDecryptor._se_v1("").intern() + nse.getMessage();
            DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
        } catch (ClassNotFoundException cnf) {
            cnf.printStackTrace();
        }
    }


    public static void setContentIntent(Notification notification, PendingIntent intent) {
        // The PendingIntent is written straight into the field, and an access failure is only
        // logged.
        if (contentIntentField != null) {
            try {
                contentIntentField.set(notification, intent);
            } catch (IllegalAccessException iae) {
                String message = StringDecryptor._se_v1("").intern() + iae.getMessage();
                DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
            }
        }
    }

    // Sets the flag field of the notification's extra object to 1 or 0
    public static void setExtraFlag(Notification notification, boolean on) {
        if (extraField != null && flagField != null) {
            try {
                Object extra = extraField.get(notification);
                int value = on ? 1 : 0;
                // The flag is stored as an int, 1 for on and 0 for off, through reflection.
                flagField.set(extra, value);
            } catch (IllegalAccessException iae) {
                String message = StringDecryptor._se_v1("").intern() + iae.getMessage();
                DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
            }
        }
    }

	public static void addNotificationId(Context context, String tag, int id) {
        Map<String, Set<String>> idsByTag = NotificationHelper.idsByTag;
        // The tag's set is created on its first id. Ids are stored as strings, so adding the same
        // id twice keeps one entry.
        Set<String> ids = idsByTag.get(tag);
        String notifyIdShowed = StringDecryptor._se_v1("").intern() + id;
        DebugLogger.i(StringDecryptor._se_v1("").intern(), notifyIdShowed);

        if (ids == null) {
            ids = new HashSet<String>();
            ids.add(String.valueOf(id));
            idsByTag.put(tag, ids);
        } else {
            ids.add(String.valueOf(id));
        }
    }

    public static void removeNotificationId(Context context, String tag, int id) {
        Map<String, Set<String>> idsByTag = NotificationHelper.idsByTag;
        // An unknown tag is ignored. Otherwise the id is removed and logged, even if it was not in
        // the set.
        Set<String> ids = idsByTag.get(tag);
        if (ids != null) {
            ids.remove(String.valueOf(id));
            String notifyIdCanceled = StringDecryptor._se_v1("").intern() + id;
            DebugLogger.i(StringDecryptor._se_v1("").intern(), notifyIdCanceled);
        }

    }

}
