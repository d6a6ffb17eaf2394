/*
 * Turns a TypedValue type code into the name of its constant for debug output. Codes it does not
 * know fall back to their decimal number.
 */
package com.jalnetor.commons.utils;

public class AttributeTypeNames {
	/**
	 * The values match the type codes of android.util.TypedValue. Several share a value because
	 * they mark the bounds of the integer and colour ranges.
	 */
	private static final int TYPE_NULL = 0x00;
	private static final int TYPE_REFERENCE = 0x01;
	private static final int TYPE_ATTRIBUTE = 0x02;
	private static final int TYPE_STRING = 0x03;
	private static final int TYPE_FLOAT = 0x04;
	private static final int TYPE_DIMENSION = 0x05;
	private static final int TYPE_FRACTION = 0x06;
	private static final int TYPE_FIRST_INT = 0x10;
	private static final int TYPE_INT_DEC = 0x10;
	private static final int TYPE_INT_HEX = 0x11;
	private static final int TYPE_INT_BOOLEAN = 0x12;
	private static final int TYPE_FIRST_COLOR_INT = 0x1c;
	private static final int TYPE_INT_COLOR_ARGB8 = 0x1c;
	private static final int TYPE_INT_COLOR_RGB8 = 0x1d;
	private static final int TYPE_INT_COLOR_ARGB4 = 0x1e;
	private static final int TYPE_INT_COLOR_RGB4 = 0x1f;
	private static final int TYPE_LAST_COLOR_INT = 0x1f;
	private static final int TYPE_LAST_INT = 0x1f;

	/**
	 * Branches are tested in order and the first match wins, so a shared value gets the first name
	 * listed. 0x10 gives TYPE_FIRST_INT rather than TYPE_INT_DEC, 0x1c gives TYPE_FIRST_COLOR_INT,
	 * and 0x1f gives TYPE_INT_COLOR_RGB4 rather than either LAST name.
	 */
	public static String typeName(int type) {
		// @formatter:off
		if (type == TYPE_NULL) return "TYPE_NULL";
		else if (type == TYPE_REFERENCE) return "TYPE_REFERENCE";
		else if (type == TYPE_ATTRIBUTE) return "TYPE_ATTRIBUTE";
		else if (type == TYPE_STRING) return "TYPE_STRING";
		else if (type == TYPE_FLOAT) return "TYPE_FLOAT";
		else if (type == TYPE_DIMENSION) return "TYPE_DIMENSION";
		else if (type == TYPE_FRACTION) return "TYPE_FRACTION";

		else if (type == TYPE_FIRST_INT) return "TYPE_FIRST_INT";
		else if (type == TYPE_INT_DEC) return "TYPE_INT_DEC";
		else if (type == TYPE_INT_HEX) return "TYPE_INT_HEX";
		else if (type == TYPE_INT_BOOLEAN) return "TYPE_INT_BOOLEAN";
		else if (type == TYPE_FIRST_COLOR_INT) return "TYPE_FIRST_COLOR_INT";
		else if (type == TYPE_INT_COLOR_ARGB8) return "TYPE_INT_COLOR_ARGB8";
		else if (type == TYPE_INT_COLOR_RGB8) return "TYPE_INT_COLOR_RGB8";
		else if (type == TYPE_INT_COLOR_ARGB4) return "TYPE_INT_COLOR_ARGB4";
		else if (type == TYPE_INT_COLOR_RGB4) return "TYPE_INT_COLOR_RGB4";
		else if (type == TYPE_LAST_COLOR_INT) return "TYPE_LAST_COLOR_INT";
		else if (type == TYPE_LAST_INT) return "TYPE_LAST_INT";

		else if (type == TYPE_INT_BOOLEAN) return "TYPE_INT_BOOLEAN";
		else if (type == TYPE_INT_BOOLEAN) return "TYPE_INT_BOOLEAN";
		else if (type == TYPE_INT_BOOLEAN) return "TYPE_INT_BOOLEAN";
		else if (type == TYPE_INT_BOOLEAN) return "TYPE_INT_BOOLEAN";
		else if (type == TYPE_INT_BOOLEAN) return "TYPE_INT_BOOLEAN";

		// Any other code, such as 0x07, is returned as its decimal text, here "7".
		return "" + type;
		// @formatter:on
	}
}
