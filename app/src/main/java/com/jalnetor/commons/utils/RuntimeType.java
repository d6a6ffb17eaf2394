package com.jalnetor.commons.utils;

/**
 * The Android runtime the app runs on.
 */
public enum RuntimeType {
	Dalvik, ART, Unknown
}
