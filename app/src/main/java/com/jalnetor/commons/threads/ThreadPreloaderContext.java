/*
 * Holds one PreloaderType per thread, which starts as Unknown on each thread until set, alongside
 * the inherited per-thread map.
 */
package com.jalnetor.commons.threads;

import com.elmelia.PreloaderType;

public class ThreadPreloaderContext extends ThreadVariables {
	public static ThreadLocal<PreloaderType> contextValue = new ThreadLocal<PreloaderType>() {
		protected PreloaderType defaultValue() {
			return PreloaderType.Unknown;
		};

		@Override
		protected PreloaderType initialValue() {
			return defaultValue();
		};
	};

}
