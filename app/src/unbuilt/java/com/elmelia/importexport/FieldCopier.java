/*
 * Copies public field values from one object to another by reflection, skipping fields annotated
 * with Marker.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.utils.ReflectUtils;
import com.elmelia.annotations.Marker;

import java.lang.reflect.Field;

public class FieldCopier {

	public static boolean isCopyableField(Field field) {
		return field.getAnnotation(Marker.class) == null
				&& ReflectUtils.isPublic(field);
	}

	public static void copyFields(Object src, Object dst) {
		// The field list comes from src's class, so dst must declare the same fields, or set fails
		// and the error is wrapped in RuntimeException. The copy is shallow: a collection field
		// ends up as the same instance in both objects.
		for (Field field : src.getClass().getFields()) {
			if (!isCopyableField(field)) {
				continue;
			}

			Object value;
			try {
				value = field.get(src);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			try {
				field.set(dst, value);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

}
