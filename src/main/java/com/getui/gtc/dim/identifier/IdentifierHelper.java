/*
 * Resolves a device identifier through whichever vendor-specific source matches the device
 * manufacturer. When the class loads, createProvider picks one IdProvider, and the static
 * isSupported and getIdentifier pass appContext to it. BaseProvider subclasses bind a remote
 * service and read a string through AidlProxy's binder transaction. ContentSource subclasses query
 * a content provider, and ReflectiveProvider loads a class by name and invokes one of its methods.
 * Each kind caches its first non-empty result in a static field; on the service route isSupported,
 * then isReady (which binds) and then getIdentifier must run in that order.
 */
package com.getui.gtc.dim.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.security.MessageDigest;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IdentifierHelper {
    private Listener listener = null;

    /**
     * Service-bound provider whose constructor supplies package, service, action and tag, and
     * whose transaction code is 2 instead of the default 1.
     */
    public static final class ExtendedProvider extends BaseProvider {
        public ExtendedProvider() {
            super(StringDecryptor._se_v1("")
                    .intern(),
                    StringDecryptor._se_v1("")
                    .intern(), StringDecryptor._se_v1("")
                    .intern(),
                    StringDecryptor._se_v1("")
                    .intern());
        }

        @Override
        protected final int getType() {
            // Used by BaseProvider.getIdentifier as the binder transaction code passed to
            // AidlProxy.transactString.
            return 2;
        }
    }

    /**
     * Like ExtendedProvider it uses transaction code 2, but it has no action, so the bind intent
     * is matched by package and component only.
     */
    public static final class SubtypeProvider extends BaseProvider {
        public SubtypeProvider() {
            super(StringDecryptor._se_v1("")
                    .intern(),
                    StringDecryptor._se_v1("")
                    .intern(), null, StringDecryptor._se_v1("")
                    .intern());
        }

        @Override
        protected final int getType() {
            return 2;
        }
    }

    /**
     * Content-provider source with an empty path whose support check falls back to querying a
     * fixed URI, and which sets its query arguments only at lookup time.
     */
    public static final class CursorProvider extends ContentSource {
        public CursorProvider() {
            super(StringDecryptor._se_v1("")
                    .intern(), "");
        }

        @Override
        public final boolean isSupported(Context context) {
            // The parent check resolves the authority through PackageManager; only when that fails
            // is the fallback query tried, so a resolvable authority alone counts as supported.
            if (!super.isSupported(context)) {
                Uri uri = Uri.parse(StringDecryptor._se_v1("")
                        .intern());
                try {
                    // The fourth argument of ContentResolver.query is selectionArgs, so the one
                    // fixed string is passed as a selection argument, not as a projection.
                    Cursor cursor = context.getContentResolver().query(uri, null, null, new String[] { StringDecryptor._se_v1("")
                            .intern() }, null);
                    // A null cursor or an empty column value returns false without setting
                    // checked, so the next call repeats the query.
                    if (cursor == null) return false;
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(StringDecryptor._se_v1("")
                            .intern());
                    // getColumnIndex returns -1 when the column is absent, which is treated as
                    // unsupported instead of reading a bad index.
                    if (columnIndex >= 0) {
                        String value = cursor.getString(columnIndex);
                        if (TextUtils.isEmpty(value)) return false;
                        // Support is granted only when the column value exactly equals one fixed
                        // string; any other non-empty value marks it unsupported.
                        supported = StringDecryptor._se_v1("")
                                .intern().equals(value);
                    } else {
                        supported = false;
                    }
                } catch (Throwable throwable) {
                    supported = false;
                    return false;
                }
            } else {
                supported = true;
            }
            // Reached on both branches, so the flag records that a check ran; this override does
            // not consult checked before querying again.
            checked = true;
            return supported;
        }

        @Override
        public final String getIdentifier(Context context) {
            // Columns must be set before the parent lookup runs, because
            // ContentSource.getIdentifier passes them to query as selectionArgs.
            this.columns = new String[] { StringDecryptor._se_v1("")
                    .intern() };
            return super.getIdentifier(context);
        }
    }

    /**
     * Content-provider source that relies entirely on ContentSource for its support check and
     * lookup, with no query arguments.
     */
    public static final class ContentPlainProvider extends ContentSource {
        public ContentPlainProvider() {
            super(StringDecryptor._se_v1("")
                    .intern(), StringDecryptor._se_v1("")
                    .intern());
        }
    }

    /**
     * Bridges the asynchronous bindService callback to a blocking wait: onServiceConnected stores
     * the binder and releases the latch, then bindAndWait wraps it.
     */
    public static final class ServiceConnector implements ServiceConnection {
        private String serviceKey;
        private CountDownLatch latch;
        /**
         * Package-private so BaseProvider.getIdentifier can read it; it stays null until a bind
         * completes within the wait, and is cleared on disconnect.
         */
        AidlProxy proxy;
        private IBinder binder;

        ServiceConnector(String serviceKey, CountDownLatch latch) {
            this.serviceKey = serviceKey;
            this.latch = latch;
        }

        /** Binds the service and waits up to one second for the connection before wrapping the binder. */
        final boolean bindAndWait(Context context, Intent intent) {
            if (context == null) return false;
            // A proxy from an earlier successful bind is reused, so repeat calls to isReady do not
            // bind again.
            if (this.proxy != null) return true;
            try {
                boolean bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                // A one-second timeout means a slow service leaves binder null, so wrap returns
                // null while the method can still report the bind as started.
                this.latch.await(1L, TimeUnit.SECONDS);
                // Runs on the caller's thread after the wait; it reads binder as written by the
                // connection callback.
                this.proxy = AidlProxy.wrap(this.binder, this.serviceKey);
                return bound;
            } catch (Throwable throwable) {
                return false;
            }
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The binder is stored before countDown so the waiting thread sees it once the
                // latch is released.
                this.binder = service;
                this.latch.countDown();
            } catch (Throwable throwable) {}
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Clearing both fields makes getIdentifier return only its cached value until isReady
            // binds again.
            this.proxy = null;
            this.binder = null;
        }
    }

    /**
     * Loads a class by name and calls one of its methods with the Context to get the identifier;
     * needs no service binding.
     */
    public static final class ReflectiveProvider implements IdProvider {
        private Class reflectedClass = null;
        /**
         * Static, so the first non-empty value is shared by every instance for the life of the
         * process.
         */
        private static String cachedValue;

        @Override
        public final boolean isSupported(Context context) {
            try {
                // isSupported must run first: it is the only place reflectedClass is set, and
                // getIdentifier would otherwise fail and return null.
                this.reflectedClass = Class.forName(StringDecryptor._se_v1("")
                        .intern());
            } catch (Throwable throwable) {
                return false;
            }
            return true;
        }

        @Override
        public final String getIdentifier(Context context) {
            if (!TextUtils.isEmpty(cachedValue)) return cachedValue;
            try {
                // Needs an accessible no-argument constructor; any reflection failure lands in the
                // catch and yields null.
                Object object = this.reflectedClass.newInstance();
                // Objects.toString with a null default keeps a null return as null instead of the
                // text "null", so a missing value is not cached as a string.
                cachedValue = Objects.toString(this.reflectedClass.getMethod(StringDecryptor._se_v1("")
                        .intern(), Context.class).invoke(object, context), null);
            } catch (Throwable throwable) {
                cachedValue = null;
            }
            return cachedValue;
        }

        @Override
        public final boolean isReady(Context context) {
            // No connection is needed, so this source is always treated as ready.
            return true;
        }
    }

    /**
     * Service-bound provider with package, service and tag but no action, using the default
     * transaction code 1.
     */
    public static final class PlainProvider extends BaseProvider {
        public PlainProvider() {
            super(StringDecryptor._se_v1("")
                    .intern(),
                    StringDecryptor._se_v1("")
                    .intern(), null, StringDecryptor._se_v1("")
                    .intern());
        }
    }

    /**
     * Same shape as PlainProvider: component-based binding without an action and transaction code
     * 1.
     */
    public static final class LegacyProvider extends BaseProvider {
        public LegacyProvider() {
            super(StringDecryptor._se_v1("")
                    .intern(),
                    StringDecryptor._se_v1("")
                    .intern(), null, StringDecryptor._se_v1("")
                    .intern());
        }
    }

    /**
     * With a null service name, isReady targets the package with setPackage and relies on the
     * action to pick the service.
     */
    public static final class NullActionProvider extends BaseProvider {
        public NullActionProvider() {
            super(StringDecryptor._se_v1("")
                    .intern(), null,
                    StringDecryptor._se_v1("")
                    .intern(),
                    StringDecryptor._se_v1("")
                    .intern());
        }
    }

    /**
     * Common service-binding logic; subclasses supply constructor strings and may override the
     * package key, signature hash, provider key and transaction code sent to the remote service.
     */
    static class BaseProvider implements IdProvider {
        private String packageName;
        private String serviceName;
        private String action;
        protected String getPackageKey(Context context) { return null; }
        protected String getSignatureHash(Context context) { return null; }
        private String tag;
        private ServiceConnector connector;
        /**
         * supported, checked and cachedId are static, so the first check and first identifier are
         * shared across all BaseProvider subclasses.
         */
        private static boolean supported;
        private static boolean checked;
        /**
         * One latch for every connector; after its first countDown, later awaits return at once
         * without waiting for a new connection.
         */
        private static final CountDownLatch connectLatch = new CountDownLatch(1);
        private static String cachedId;

        protected String getProviderKey() {
            return null;
        }

        public BaseProvider(String packageName, String serviceName, String action, String tag) {
            this.packageName = packageName;
            this.serviceName = serviceName;
            this.action = action;
            this.tag = tag;
        }

        @Override
        public boolean isSupported(Context context) {
            // After one full check the result is cached; an exception or the API 28+ branch
            // returns before checked is set, so those paths re-query each call.
            if (checked) return supported;
            boolean installed = false;
            if (context != null && !TextUtils.isEmpty(this.packageName)) {
                PackageInfo packageInfo;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(this.packageName, 0);
                    // From API 28 the long version code is used and the result returned directly;
                    // for example a package with version code 0 reports unsupported.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return packageInfo != null && packageInfo.getLongVersionCode() >= 1L;
                    }
                } catch (Throwable throwable) {
                    return false;
                }
                // Below API 28 the int versionCode must be positive; a missing package throws and
                // returns false above.
                if (packageInfo != null && packageInfo.versionCode > 0) {
                    installed = true;
                }
            }
            supported = installed;
            checked = true;
            return supported;
        }

        /**
         * Default transaction code; subclasses that return 2 send a different code to the same
         * kind of service.
         */
        protected int getType() {
            return 1;
        }

        @Override
        public String getIdentifier(Context context) {
            // A non-empty cached identifier short-circuits, so later calls never touch the
            // connection.
            if (!TextUtils.isEmpty(cachedId)) return cachedId;
            // Without a prior isReady there is no connector or proxy, and the method returns
            // whatever is cached, usually null.
            if (this.connector == null) return cachedId;
            if (this.connector.proxy == null) return cachedId;
            try {
                // Subclasses that leave the key hooks returning null send only the interface
                // token, because transactString skips empty arguments.
                cachedId = this.connector.proxy.transactString(getPackageKey(context), getSignatureHash(context), getProviderKey(), getType());
                // The service is unbound only after a non-empty result; an empty reply keeps the
                // binding for another try.
                if (!TextUtils.isEmpty(cachedId)) {
                    if (this.connector != null) {
                        context.unbindService(this.connector);
                    }
                }
            } catch (Throwable throwable) {}
            return cachedId;
        }

        @Override
        public boolean isReady(Context context) {
            // A null context or empty package name means there is nothing to bind to.
            if (context == null) return false;
            if (TextUtils.isEmpty(this.packageName)) return false;
            if (this.connector == null) {
                // The connector is created once per provider and reused, so its cached proxy
                // survives later isReady calls.
                this.connector = new ServiceConnector(this.tag, connectLatch);
            }
            Intent intent = new Intent();
            // With no service name the intent is limited to the package; otherwise it names the
            // exact component.
            if (TextUtils.isEmpty(this.serviceName)) { intent.setPackage(this.packageName); }
            else { intent.setComponent(new ComponentName(this.packageName, this.serviceName)); }
            // The action is added only when given, so component-only providers bind by component
            // alone.
            if (!TextUtils.isEmpty(this.action)) { intent.setAction(this.action); }
            // Blocks up to one second inside bindAndWait; call it off the main thread.
            return this.connector.bindAndWait(context, intent);
        }
    }

    /**
     * Service provider that also sends the app's own package name, a hex digest of its signing
     * certificate and a fixed provider key.
     */
    public static final class SignatureProvider extends BaseProvider {
        private String cachedHash;
        /**
         * Separate from the private field in BaseProvider: that one is the remote service package
         * used for binding, this one is the calling app's package.
         */
        private String packageName;

        public SignatureProvider() {
            super(StringDecryptor._se_v1("")
                    .intern(),
                    StringDecryptor._se_v1("")
                    .intern(),
                    StringDecryptor._se_v1("")
                    .intern(),
                    StringDecryptor._se_v1("")
                    .intern());
        }

        @Override
        protected final String getProviderKey() {
            return StringDecryptor._se_v1("")
                    .intern();
        }

        @Override
        protected final String getPackageKey(Context context) {
            if (TextUtils.isEmpty(this.packageName)) {
                // Filled lazily from the context on first use, then reused.
                this.packageName = context.getPackageName();
            }
            return this.packageName;
        }

        /** Hex digest of the app's first signing certificate. */
        @Override
        protected final String getSignatureHash(Context context) {
            // The digest is computed once per instance; a failed attempt leaves it null, so the
            // next call tries again.
            if (!TextUtils.isEmpty(this.cachedHash)) return this.cachedHash;
            try {
                this.packageName = getPackageKey(context);
                // GET_SIGNATURES returns the signing certificates; only the first one is hashed.
                Signature[] signatures = context.getPackageManager().getPackageInfo(this.packageName, PackageManager.GET_SIGNATURES).signatures;
                if (signatures != null && signatures.length > 0) {
                    byte[] signatureBytes = signatures[0].toByteArray();
                    byte[] digest = MessageDigest.getInstance(StringDecryptor._se_v1("")
                            .intern()).digest(signatureBytes);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte value : digest) {
                        // OR-ing 0x100 forces three hex digits, then substring keeps the last two;
                        // for example byte 0x0A gives "10a" then "0a", and byte -1 gives "1ff"
                        // then "ff".
                        stringBuilder.append(Integer.toHexString(value & 0xFF | 0x100).substring(1, 3));
                    }
                    this.cachedHash = stringBuilder.toString();
                }
            } catch (Throwable throwable) {}
            return this.cachedHash;
        }
    }

    /**
     * Reads the identifier from a content provider found by authority; subclasses may set columns
     * or override the support check.
     */
    public static class ContentSource implements IdProvider {
        private String authority;
        private String path;
        /**
         * Passed to query as selectionArgs; null unless a subclass sets it before the lookup.
         */
        String[] columns;
        /**
         * Static, so every ContentSource subclass shares one cached value, and the first non-empty
         * one wins.
         */
        private static String cachedValue;
        protected static boolean supported;
        /**
         * Per instance while supported is static, so a new instance re-checks and overwrites the
         * shared result.
         */
        protected boolean checked = false;

        public ContentSource(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        @Override
        public boolean isSupported(Context context) {
            // A null context returns false without recording a result, so a later call with a
            // context still checks.
            if (this.checked) return supported;
            if (context == null) return false;
            try {
                PackageManager packageManager = context.getPackageManager();
                // Support means only that PackageManager can resolve a provider for the authority;
                // no query is made here.
                supported = (packageManager != null && packageManager.resolveContentProvider(this.authority, 0) != null);
            } catch (Throwable throwable) {
                supported = false;
            }
            this.checked = true;
            return supported;
        }

        @Override
        public String getIdentifier(Context context) {
            if (!TextUtils.isEmpty(cachedValue)) return cachedValue;
            // The URI is a fixed prefix, the authority, a fixed separator and the path, for
            // example with an empty path it ends right after the separator.
            Uri uri = Uri.parse((new StringBuilder(StringDecryptor._se_v1("")
                    .intern())).append(this.authority).append(StringDecryptor._se_v1("")
                    .intern()).append(this.path).toString());
            Cursor cursor = null;
            try {
                // A null cursor leaves cachedValue unchanged, and since the early return needs it
                // non-empty, the method returns null or empty.
                cursor = context.getContentResolver().query(uri, null, null, this.columns, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    // Only the first row is read; a missing column or empty cursor raises an
                    // exception that the catch turns into null.
                    cachedValue = cursor.getString(cursor.getColumnIndex(StringDecryptor._se_v1("")
                            .intern()));
                }
            } catch (Throwable throwable) {
                cachedValue = null;
            } finally {
                // The cursor is closed on success and failure alike.
                if (cursor != null) cursor.close();
            }
            return cachedValue;
        }

        @Override
        public final boolean isReady(Context context) {
            // Content providers need no connection step, so readiness is always true.
            return true;
        }
    }

    /**
     * Minimal binder client that sends up to three strings and reads one string back, using the
     * service tag as the interface descriptor.
     */
    public static final class AidlProxy implements IInterface {
        private IBinder remote;
        private String descriptor;

        private AidlProxy(IBinder remote, String descriptor) {
            this.remote = remote;
            this.descriptor = descriptor;
        }

        /**
         * A null binder, such as when the connection did not arrive in time, yields a null proxy.
         */
        static AidlProxy wrap(IBinder binder, String descriptor) {
            if (binder == null) return null;
            IInterface iInterface = binder.queryLocalInterface(descriptor);
            // A local interface is used only when it is already an AidlProxy; otherwise the remote
            // binder is wrapped.
            return (iInterface instanceof AidlProxy) ? (AidlProxy) iInterface : new AidlProxy(binder, descriptor);
        }

        /** Sends the non-empty arguments with the given transaction code and reads back a string. */
        final String transactString(String first, String second, String third, int code) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
                // The interface token lets the remote side check the descriptor before reading the
                // arguments.
                data.writeInterfaceToken(this.descriptor);
                // Empty arguments are skipped rather than written as null, so the remote sees 0 to
                // 3 strings and their positions shift; for example a null first argument makes the
                // second one arrive first.
                if (!TextUtils.isEmpty(first)) {
                    data.writeString(first);
                }
                if (!TextUtils.isEmpty(second)) {
                    data.writeString(second);
                }
                if (!TextUtils.isEmpty(third)) {
                    data.writeString(third);
                }
                // Flags 0 makes this a blocking two-way call that waits for the reply parcel.
                this.remote.transact(code, data, reply, 0);
                // Throws if the remote wrote an exception into the reply, which sends control to
                // the catch.
                reply.readException();
                result = reply.readString();
            } catch (Throwable throwable) {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception exception) {}
                // Every failure yields an empty string rather than null, which callers treat as no
                // identifier through isEmpty.
                result = "";
            }
            return result;
        }

        @Override
        public final IBinder asBinder() {
            return this.remote;
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built instance.
     */
    private static volatile IdentifierHelper instance = null;
    static Context appContext = null;
    /**
     * Chosen once at class load from the manufacturer; it stays null on devices with no matching
     * entry.
     */
    static final IdProvider provider = createProvider();
    static boolean ready = false;
    static boolean initialized = false;
    public static ThreadPoolExecutor executor = null;

    /**
     * Returns false rather than throwing when the context or provider is missing or the provider's
     * check fails.
     */
    static boolean isSupported() {
        try {
            return (appContext != null) ? ((provider != null) ? provider.isSupported(appContext) : false) : false;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Returns null until initialized is true, even if a provider exists and appContext is set.
     */
    static String getIdentifier() {
        try {
            return (appContext != null) ? ((provider != null && initialized) ? provider.getIdentifier(appContext) : null) : null;
        } catch (Throwable throwable) {
            return null;
        }
    }

    /** Picks the vendor-specific identifier source by device manufacturer. */
    private static IdProvider createProvider() {
        // Upper-casing makes the match case-insensitive; toUpperCase uses the default locale.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        int index = -1;
        // The hash picks a candidate case and equals confirms it, so a hash collision cannot pick
        // a wrong entry; no match leaves index at -1.
        switch (manufacturer.hashCode()) {
            case -2053026509:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 0;
                break;
            case -1712043046:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 1;
                break;
            case -1706170181:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 2;
                break;
            case -1134767290:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 3;
                break;
            case 89198:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 4;
                break;
            case 2018896:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 5;
                break;
            case 2255112:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 6;
                break;
            case 2432928:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 7;
                break;
            case 2634924:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 8;
                break;
            case 68924490:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 9;
                break;
            case 73239724:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 10;
                break;
            case 77852109:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 11;
                break;
            case 1670208650:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 12;
                break;
            case 1972178256:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 13;
                break;
            case 2141820391:
                if (manufacturer.equals(StringDecryptor._se_v1("").intern())) index = 14;
                break;
            default:
                break;
        }
        // Several manufacturer entries share a provider; index -1 or any unlisted value leaves the
        // result null.
        IdProvider idProvider = null;
        switch (index) {
            case 0:
            case 4:
                idProvider = new PlainProvider();
                break;
            case 1:
                idProvider = new LegacyProvider();
                break;
            case 2:
            case 3:
            case 11:
                idProvider = new ReflectiveProvider();
                break;
            case 5:
                idProvider = new ExtendedProvider();
                break;
            case 6:
            case 8:
                idProvider = new ContentPlainProvider();
                break;
            case 7:
                idProvider = new SignatureProvider();
                break;
            case 9:
            case 13:
            case 14:
                idProvider = new NullActionProvider();
                break;
            case 10:
                idProvider = new CursorProvider();
                break;
            case 12:
                idProvider = new SubtypeProvider();
                break;
            default:
                break;
        }
        return idProvider;
    }

    /**
     * Lazy singleton with double-checked locking; the lock is taken only while instance is still
     * null.
     */
    public static IdentifierHelper getInstance() {
        if (instance == null) {
            synchronized (IdentifierHelper.class) {
                if (instance == null)
                    instance = new IdentifierHelper();
            }
        }
        return instance;
    }

    public interface Listener {
    }

    /**
     * Contract each source follows: isSupported first, then isReady to connect where needed, then
     * getIdentifier to read the value.
     */
    interface IdProvider {
        boolean isSupported(Context context);

        String getIdentifier(Context context);

        boolean isReady(Context context);
    }
}
