package com.jalnetor.commons.init;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Gives a newly constructed object the empty values its public collection fields lack, so that
 * readers never meet a null list, set or map.
 */
public class ObjectInitializer {

	public static void initialize(Object object) {
		for (Field field : object.getClass().getFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers))
				continue;
			try {
				if (field.get(object) != null)
					continue;
				Class<?> type = field.getType();
				if (type.isAssignableFrom(ArrayList.class) && Collection.class.isAssignableFrom(type))
					field.set(object, new ArrayList<Object>());
				else if (type.isAssignableFrom(HashSet.class) && Set.class.isAssignableFrom(type))
					field.set(object, new HashSet<Object>());
				else if (type.isAssignableFrom(HashMap.class) && Map.class.isAssignableFrom(type))
					field.set(object, new HashMap<Object, Object>());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
