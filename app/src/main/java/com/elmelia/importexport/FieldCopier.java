package com.elmelia.importexport;

import com.jalnetor.commons.utils.ReflectionUtils;
import com.elmelia.annotations.Marker;
import com.elmelia.annotations.RuntimeMarker;

import java.lang.reflect.Field;

public class FieldCopier {
	/**
	 * Shallow-copies every copyable field, taken from srcObj's class. dstObj must have those same
	 * fields, or set fails and the error is rethrown as a RuntimeException.
	 */
	public static void copyFields(Object srcObj, Object dstObj) {
		for (Field field : srcObj.getClass().getFields()) {
			if (!isCopyableField(field)) {
				continue;
			}

			Object val;
			try {
				val = field.get(srcObj);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}

			try {
				field.set(dstObj, val);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * XmlExporter uses the same filter, which keeps the exported fields and the copied fields in
	 * step. Fields marked with RuntimeMarker (or Marker, its name in the other version's classes) and
	 * final or non-public fields are skipped.
	 */
	public static boolean isCopyableField(Field field) {
		boolean ignoredField = field.getAnnotation(RuntimeMarker.class) != null || field.getAnnotation(Marker.class) != null;
		return !ignoredField && ReflectionUtils.isPublicField(field) && !ReflectionUtils.isFinalField(field);
	}
}
