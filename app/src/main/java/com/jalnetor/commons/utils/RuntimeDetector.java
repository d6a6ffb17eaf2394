/*
 * Reports whether the app runs on Dalvik or ART and caches the answer. It decides from the API
 * level, and on the levels in between from a system property read through reflection.
 */
package com.jalnetor.commons.utils;

import android.os.Build;

import com.jalnetor.commons.diagnostic.Track;

import java.lang.reflect.Method;

/**
 * Detects the current Android runtime (Dalvik or ART). On API levels 19 and 20
 * the system property <tt>persist.sys.dalvik.vm.lib</tt> is read.
 */
public class RuntimeDetector {

	/**
	 * Filled by the first getRuntimeType call and reused afterwards, even when the result is
	 * Unknown.
	 */
	private static RuntimeType runtimeType;

	private static final String PROPERTY_VM_LIB = "persist.sys.dalvik.vm.lib";

	private static final String LIB_DALVIK = "libdvm.so";
	private static final String LIB_ART = "libart.so";
	private static final String LIB_ART_DEBUG = "libartd.so";

	public static RuntimeType getRuntimeType() {
		if (runtimeType == null)
			runtimeType = detectRuntimeType();
		return runtimeType;
	}

	public static boolean isArt() {
		return getRuntimeType() == RuntimeType.ART;
	}

	private static RuntimeType detectRuntimeType() {
		RuntimeType type;
		// KITKAT is 19 and LOLLIPOP is 21, so everything below 19 is Dalvik, 21 and up is ART, and
		// only 19 and 20 read the property.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			type = RuntimeType.Dalvik;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			type = RuntimeType.ART;
		} else {
			try {
				Class<?> systemProperties = Class.forName("android.os.SystemProperties");
				Method get = systemProperties.getMethod("get", String.class, String.class);
				// android.os.SystemProperties is hidden from the public SDK, so its get(key,
				// default) is reached by reflection with null as the default. Any exception here
				// yields Unknown.
				String propVmLib = (String) get.invoke(systemProperties, PROPERTY_VM_LIB, null);
				// Both the release and the debug ART libraries count as ART. Any other value, null
				// included, is logged and gives Unknown.
				if (LIB_DALVIK.equals(propVmLib))
					return RuntimeType.Dalvik;
				if (LIB_ART.equals(propVmLib))
					return RuntimeType.ART;
				if (LIB_ART_DEBUG.equals(propVmLib))
					return RuntimeType.ART;
				Track.me("Warning", "[RuntimeUtils] Unexpected Runtime: " + propVmLib);
				return RuntimeType.Unknown;
			} catch (Exception e) {
				Track.it(e);
				type = RuntimeType.Unknown;
			}
		}
		return type;
	}

}
