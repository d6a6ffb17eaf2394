/*
 * Prints an indented trace of theme values to standard output for debugging. dumpValue logs one
 * TypedValue, plus its dimension and resource name when present. It follows attributes into
 * dumpStyle and style references into dumpTypedArray, which feeds each entry back to dumpValue. A
 * static indent string shared by every call grows around each nested dump and shrinks afterwards,
 * so the output shows the nesting depth.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.jalnetor.pgp.UnexpectedException;

public class ThemeDumper {
	/**
	 * Current prefix for log lines. decreaseIndent appends indentUnit to it, and increaseIndent
	 * strips one unit off again.
	 */
	private static String indent = "";
	private static String indentUnit = "  ";

	private static Object describeValue(TypedValue value) {
		if (value.type == TypedValue.TYPE_DIMENSION) {
			// The unit sits in the low bits selected by COMPLEX_UNIT_MASK, and the amount lies
			// above COMPLEX_MANTISSA_SHIFT. The two are joined, so an amount of 16 with the dp
			// unit prints as "16dp".
			int unit = value.data & TypedValue.COMPLEX_UNIT_MASK;
			String unitName = unitName(unit);
			int amount = value.data >> TypedValue.COMPLEX_MANTISSA_SHIFT;
			return String.format("%s%s", amount, unitName);
		}

		return "" + value.data;
	}

	private static String increaseIndent() {
		return indent = CoreUtils.removeSuffix(indent, indentUnit);
	}

	private static String unitName(int u) {
		String name;
		if (u == TypedValue.COMPLEX_UNIT_PX) {
			name = "px";
		} else if (u == TypedValue.COMPLEX_UNIT_DIP) {
			name = "dp";
		} else if (u == TypedValue.COMPLEX_UNIT_SP) {
			name = "sp";
		} else if (u == TypedValue.COMPLEX_UNIT_PT) {
			name = "pt";
		} else if (u == TypedValue.COMPLEX_UNIT_IN) {
			name = "in";
		} else if (u == TypedValue.COMPLEX_UNIT_MM) {
			name = "mm";
		} else {
			// Any unit code outside these six throws UnexpectedException out of the dump; the
			// finally blocks in dumpValue still restore the indent on the way out.
			throw new UnexpectedException(u);
		}
		return name;
	}

	public static void dumpStyle(Context context, int styleResId) {
		Resources.Theme theme = context.getTheme();
		// The id is treated as a theme attribute: its value is resolved in the context theme and
		// then dumped.
		TypedValue value = ThemeUtils.getValueAttrSimple(theme, styleResId);
		dumpValue(context, value);
	}

	public static void dumpArray(Context context, TypedArray array) {
		// Each entry is dumped in index order at the current indent.
		for (int i = 0; i < array.length(); i++) {
			TypedValue value = new TypedValue();
			array.getValue(i, value);
			dumpValue(context, value);
		}
	}

	public static void dumpValue(Context context, TypedValue value) {
		Resources resources = context.getResources();

		log("type = %s, data = 0x%s, resid = 0x%s, string = %s, assetCookie = %s", typeName(value.type), CoreUtils.intToHex(value.data), CoreUtils.intToHex(value.resourceId), value.string, value.assetCookie);

		if (value.type == TypedValue.TYPE_DIMENSION) {
			Object description = describeValue(value);
			log(" '-> %s", description);
		}

		// Only positive ids are looked up by name; 0 means the value refers to no resource.
		if (value.resourceId > 0) {
			String resourceName = resources.getResourceName(value.resourceId);
			String resourceTypeName = resources.getResourceTypeName(value.resourceId);
			log(" '-> %s (%s)", resourceName, resourceTypeName);
		}

		if (value.type == TypedValue.TYPE_ATTRIBUTE) {
			// Indents one level for the nested dump. The finally block restores the indent even if
			// the nested dump throws, so later lines keep the right prefix.
			decreaseIndent();
			try {
				// For an attribute value, data holds the attribute id, which is resolved again in
				// the theme.
				dumpStyle(context, value.data);
			} finally {
				increaseIndent();
			}
		} else if (value.type == TypedValue.TYPE_REFERENCE) {
			String resourceTypeName = resources.getResourceTypeName(value.resourceId);
			decreaseIndent();
			try {
				// Only references of resource type "style" are expanded. Other references are
				// logged above but not followed.
				if (CoreUtils.equalsNullable(resourceTypeName, "style")) {
					dumpTypedArray(context, value.resourceId);
				}
			} finally {
				increaseIndent();
			}
		}
	}

	private static void log(String format, Object... args) {
		String text = indent + String.format(format, args);
		System.out.println(text);
	}

	private static String decreaseIndent() {
		return indent = CoreUtils.concat(indent, indentUnit);
	}

	private static String typeName(int type) {
		return AttributeTypeNames.typeName(type);
	}

	public static void dumpTypedArray(Context context, int styleId) {
		Resources resources = context.getResources();
		// The style is read as a typed array of its entries. Recycling in finally runs even when
		// dumping throws.
		TypedArray array = resources.obtainTypedArray(styleId);
		try {
			dumpArray(context, array);
		} finally {
			if (array != null) {
				array.recycle();
			}
		}
	}
}
