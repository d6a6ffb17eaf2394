/*
 * Creates Woodstox StAX input and output factories by class name through a DexClassLoader.
 * setClassLoader must supply that loader before any create call. Any loading or instantiation
 * failure is rethrown unchecked, and the caller picks the result type by assignment.
 */
package com.elmelia.plugins;

import dalvik.system.DexClassLoader;

public class WstxFactories {
	private static DexClassLoader classLoader;

	public static void setClassLoader(DexClassLoader classLoader) {
		WstxFactories.classLoader = classLoader;
	}

	public static final String LAZY_PARSING = "com.ctc.wstx.lazyParsing";

	public static <T> T createInputFactory() {
		Object o = loadInstance("com.ctc.wstx.stax.WstxInputFactory");
		return (T) o;
	}

	public static <T> T createOutputFactory() {
		Object o = loadInstance("com.ctc.wstx.stax.WstxOutputFactory");
		return (T) o;
	}

	private static Object loadInstance(String ssFactoryName) {
		Object o;

		try {
			Class<?> c = classLoader.loadClass(ssFactoryName);
			o = c.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return o;

	}
}
