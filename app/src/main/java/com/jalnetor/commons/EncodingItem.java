/*
 * Pairs a display name with a charset name, null for auto-detect.
 */
package com.jalnetor.commons;

public class EncodingItem {

	public String name;

	public String charset;

}
