/*
 * Gathers device and app facts: values read through a reflected static getter, package version
 * names and codes, locale strings, display size and density, ABIs, and a digest of system feature
 * names. Most members are static helpers. The singleton built at class load reads two integer
 * values once into systemFlag and statusCode. invokeIntMethod and invokeStringMethod are the
 * shared path for reflected reads: each looks up a class by name, calls a static getter with a key
 * and a default, and returns that default after logging on any Throwable. The feature digest and
 * PROPERTY_VALUE are computed once and then reused.
 */
package com.huawei.updatesdk.device.info;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import apkmanager.stringen.v1.H44104b5d;

import com.huawei.updatesdk.device.DeviceDigest;
import com.huawei.updatesdk.stringpool.StringPool;
import com.huawei.updatesdk.support.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SystemInfo {
	/**
	 * Static fields initialise in order, so this constructor runs before PROPERTY_VALUE is set.
	 * That works because it only calls invokeIntMethod, which reads no static field.
	 */
	private static SystemInfo instance = new SystemInfo();
	private static String cachedFeatureHash = null;
	/**
	 * Read once when the class loads. Later changes to the underlying value are not seen.
	 */
	public static final String PROPERTY_VALUE = invokeStringMethod(H44104b5d._se_v1("").intern(), "");
	/**
	 * Stays 0 unless the first integer read returns exactly 1.
	 */
	private int systemFlag = 0;
	private int statusCode = 0;

	private SystemInfo() {
		if (invokeIntMethod(H44104b5d._se_v1("").intern(), 0) == 1) {
			this.systemFlag = 1;
		}
		// Holds the raw value read, or 0 when the lookup fails.
		this.statusCode = invokeIntMethod(H44104b5d._se_v1("").intern(), 0);
	}
	
	//缓存系统特性摘要
	static String getFeatureHash(Context context) {
		// null means not yet computed. The digest is built from the first caller's Context and
		// reused for every later call.
		if (cachedFeatureHash == null) {
			cachedFeatureHash = DeviceDigest.digest(getFeatureNames(context), H44104b5d._se_v1("").intern());
		}
		
		return cachedFeatureHash;
	}

	//获取指定包的版本名
	public static String getVersionNameOf(Context context, String packageName) {
		String str = "";
		try {
			// Any exception, such as the package not being installed, gives the empty string
			// instead.
			return str + context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_INSTRUMENTATION)
					.versionName;
		} catch (Exception e) {
			return str;
		}
	}
	
	/**
	 * Keeps, in their original order, only the names for which matchesSuffix is false, and returns
	 * them in a new list.
	 */
	public static List<String> filterExcluded(List<String> list, String[] excluded) {
		ArrayList result = new ArrayList();
		for (String name : list) {
			if (!matchesSuffix(name, excluded)) {
				result.add(name);
			}
		}
		return result;
	}

	/**
	 * Returns true when the count of entries ending in prefix plus name equals prefixFound plus
	 * plainCount. An empty array gives 0 == 0, so it returns true.
	 */
	static boolean matchesSuffix(String name, String[] suffixes) {
		int prefixFound = 0;
		int plainCount = 0;
		int matchCount = 0;
		for (String suffix : suffixes) {
			String prefix = H44104b5d._se_v1("").intern();
			if (suffix.startsWith(prefix)) {
				// This is a flag, not a count, so several entries starting with the prefix still
				// add only 1.
				prefixFound = 1;
			} else if (!suffix.contains(H44104b5d._se_v1("").intern())) {
				plainCount++;
			}
			// Counted separately from the checks above, so an entry can add to both sides of the
			// comparison.
			if (suffix.endsWith(prefix + name)) {
				matchCount++;
			}
		}

		return prefixFound + plainCount == matchCount ? true : false;
	}

	public static String getTruncatedVersion(Context context, String packageName) {
		String versionName = getVersionNameOf(context, packageName);
		int index = 0;
		int dotCount = 0;
		while (index < versionName.length() && dotCount < 3) {
			if (versionName.charAt(index) == '.') {
				dotCount++;
			}
			index++;
		}
		return 3 == dotCount ? versionName.substring(0, index - 1) : versionName;
	}

	/**
	 * 获取系统可用特性名称列表
	 */
	private static List<String> getFeatureNames(Context context) {
		ArrayList arrayList = new ArrayList();
		FeatureInfo[] systemAvailableFeatures = context.getPackageManager().getSystemAvailableFeatures();
		// A null array gives an empty list, and features with a null name are skipped.
		if (systemAvailableFeatures != null) {
			for (FeatureInfo featureInfo : systemAvailableFeatures) {
				if (featureInfo.name != null) {
					arrayList.add(StringPool.canonicalize(featureInfo.name));
				}
			}
		}
		return arrayList;
	}

	private static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics displayMetrics = null;
		Object systemService = context.getSystemService(H44104b5d._se_v1("").intern());

		//判断服务是否为WindowManager
		WindowManager windowManager = systemService instanceof WindowManager ? (WindowManager) systemService : null;
		if (windowManager != null) {
			Display defaultDisplay = windowManager.getDefaultDisplay();
			if (defaultDisplay != null) {
				displayMetrics = new DisplayMetrics();
				//设置DisplayMetrics的值并且返回
				defaultDisplay.getMetrics(displayMetrics);
			}
		}
		return displayMetrics;
	}

	//获取系统显示
	public static String getSystemDisplayVersion() {
		String displayVersion;
		try {
			// Reads a static field by reflection. A null value, or any failure, falls back to
			// Build.DISPLAY.
			Object value = Class.forName(H44104b5d._se_v1("").intern()).getField(H44104b5d._se_v1("").intern())
					.get(null);
			displayVersion = value == null ? Build.DISPLAY : value.toString();
		} catch (IllegalAccessException e) {
			displayVersion = Build.DISPLAY;
		} catch (NoSuchFieldException e) {
			displayVersion = Build.DISPLAY;
		} catch (ClassNotFoundException e) {
			displayVersion = Build.DISPLAY;
		} catch (Throwable e) {
			displayVersion = Build.DISPLAY;
		}
		return displayVersion;
	}

	public static int invokeIntMethod(String key, int defValue) {
		Class cls;
		try {
			// If the class cannot be found, the error is logged and the caller's default is
			// returned.
			cls = Class.forName(H44104b5d._se_v1("").intern());
		} catch (Throwable th) {
			ErrorLogger.error(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern(), th);
			return defValue;
		}
		try {
			// Calls a static (String, int) method. A null or non-Integer result throws inside the
			// try and so also yields defValue.
			return ((Integer) cls
					.getMethod(H44104b5d._se_v1("").intern(), String.class, Integer.TYPE).invoke(null, key,
							Integer.valueOf(defValue)))
					.intValue();
		} catch (Throwable th2) {
			ErrorLogger.error(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern(), th2);
			return defValue;
		}
	}

	public static String invokeStringMethod(String key, String defValue) {
		Class cls;
		try {
			cls = Class.forName(H44104b5d._se_v1("").intern());
		} catch (Throwable th) {
			ErrorLogger.error(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern(), th);
			return defValue;
		}
		try {
			// A null result is returned as null, because casting null does not throw. Only an
			// exception yields defValue.
			return (String) cls
					.getMethod(H44104b5d._se_v1("").intern(), String.class, String.class).invoke(null, key, defValue);
		} catch (Throwable th2) {
			ErrorLogger.error(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern(), th2);
			return defValue;
		}
	}

	public static SystemInfo getInstance() {
		return instance;
	}

	public static List<String> getLanguages(Context context) {
		ArrayList arrayList = new ArrayList();
		int i = Build.VERSION.SDK_INT;
		Configuration configuration = context.getResources().getConfiguration();
		// On API 24 and later all configured locales are used, skipping empty and repeated
		// languages and keeping their order. Older versions add only the primary locale's
		// language, even if it is empty.
		if (i >= 24) {
			LocaleList locales = configuration.getLocales();
			for (int i2 = 0; i2 < locales.size(); i2++) {
				String language = locales.get(i2).getLanguage();
				if (!TextUtils.isEmpty(language) && !arrayList.contains(language)) {
					arrayList.add(language);
				}
			}
		} else {
			arrayList.add(configuration.locale.getLanguage());
		}
		return arrayList;
	}

	public static String getLocaleString() {
		String localeString;
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String variant = locale.getVariant();
		// Script is only available from API 21, so it is null below that and treated as empty.
		String script = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? locale.getScript() : null;
		String separator = H44104b5d._se_v1("").intern();
		// With no script or variant, zh/CN gives language, separator, country. With script Hans
		// and an empty variant, the result ends with a trailing separator.
		if (TextUtils.isEmpty(script) && TextUtils.isEmpty(variant)) {
			localeString = language + separator + country;
		} else {
			localeString = language + separator + script + separator + country + separator
					+ variant;
		}
		return localeString;
	}

	public static String getScreenResolution(Context context) {
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		if (displayMetrics == null) {
			return "";
		}
		String widthValue = String.valueOf(displayMetrics.widthPixels);
		String heightValue = String.valueOf(displayMetrics.heightPixels);
		// Width, then height, in pixels, joined by a separator string.
		return widthValue + H44104b5d._se_v1("").intern() + heightValue;
	}

	public static String getScreenDensity(Context context) {
		DisplayMetrics displayMetrics = getDisplayMetrics(context);
		return displayMetrics == null ? "" : String.valueOf(displayMetrics.densityDpi);
	}

	public static String[] getSupportedAbis() {
		// On API 21 and later this is the device's full ABI list, in order of preference. Older
		// versions report only the single CPU_ABI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			String[] strArr = Build.SUPPORTED_ABIS;
			return strArr == null ? new String[0] : strArr;
		}
		return new String[]{Build.CPU_ABI};
	}

	public static int getVariantCode() {
		// Returns 2 when the value read contains the marker string, otherwise 1.
		return invokeStringMethod(H44104b5d._se_v1("").intern(), "").contains(H44104b5d._se_v1("").intern()) ? 2 : 1;
	}

	public static int getVersionCode(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_INSTRUMENTATION);
			// Any failure while reading package info gives 1.
			return Integer.parseInt("" + packageInfo.versionCode);
		} catch (Exception e) {
			return 1;
		}
	}

	public static String getLocaleTag() {
		Locale locale = Locale.getDefault();
		String script = "";
		String language;
		String country;
		// If there is no default locale, fixed fallback strings are used for language and country,
		// with no script.
		if (locale != null) {
			language = locale.getLanguage();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				script = locale.getScript();
			}
			country = locale.getCountry();
		} else {
			language = H44104b5d._se_v1("").intern();
			country = H44104b5d._se_v1("").intern();
		}
		String separator = H44104b5d._se_v1("").intern();
		// Unlike getLocaleString, the variant is never included, and the script is added only when
		// it is not empty.
		if (!TextUtils.isEmpty(script)) {
			return language + separator + script + separator + country;
		}
		return language + separator + country;
	}

	/**
	 * 获取当前应用的版本
	 */
	public static String getAppVersionName(Context context) {
		String versionName;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
			// Returns null on failure, whereas getVersionNameOf returns "".
			versionName = "" + packageInfo.versionName;
		} catch (Exception e) {
			versionName = null;
		}
		return versionName;
	}
	
	public static boolean isSdkAvailable() {
		// True only when the OsVersion singleton reports a version above 0.
		return com.huawei.updatesdk.b.h.OsVersion.getInstance().getVersion() > 0;
	}

	public static boolean isSystemApp(Context context) {
		String tag = H44104b5d._se_v1("").intern();
		PackageManager packageManager = context.getPackageManager();
		int flags;
		try {
			// These two lookups only check that the packages exist. If either is missing, the
			// exception path returns false.
			packageManager.getPackageInfo(H44104b5d._se_v1("").intern(), PackageManager.GET_INSTRUMENTATION);
			packageManager.getPackageInfo(H44104b5d._se_v1("").intern(), PackageManager.GET_INSTRUMENTATION);
			flags = packageManager.getPackageInfo(H44104b5d._se_v1("").intern(), PackageManager.GET_INSTRUMENTATION)
					.applicationInfo.flags;
		} catch (Exception e) {
			ErrorLogger.debug(tag, e.getMessage());
			return false;
		}
		// Bit 1 is ApplicationInfo.FLAG_SYSTEM, so this checks the third package's system flag.
		return (flags & 1) != 0;
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public int getSystemFlag() {
		return this.systemFlag;
	}

	public void applyWindowFlag(Window window) {
		// Acts only when the version is at least 21 and the window is not null. It wraps the
		// window's LayoutParams in a class loaded by name and calls a one-int method on the
		// wrapper with 1. Any failure is only logged as a warning.
		if (com.huawei.updatesdk.b.h.OsVersion.getInstance().getVersion() >= 21 && window != null) {
			WindowManager.LayoutParams attributes = window.getAttributes();
			try {
				Class<?> cls = Class.forName(H44104b5d._se_v1("").intern());
				Object newInstance = cls.getConstructor(WindowManager.LayoutParams.class)
						.newInstance(attributes);
				cls.getMethod(H44104b5d._se_v1("").intern(), Integer.TYPE).invoke(newInstance, 1);
			} catch (Throwable th) {
				ErrorLogger.warn(H44104b5d._se_v1("").intern(), H44104b5d._se_v1("").intern());
			}
		}
	}
}
