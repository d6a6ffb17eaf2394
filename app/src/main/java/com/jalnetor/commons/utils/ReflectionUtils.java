/*
 * Static reflection helpers: they read and write fields by name, invoke methods and constructors
 * whose arguments come as alternating type and value pairs, compare, hash and copy objects by
 * their public fields, and load classes by name. The declared-member helpers look only at the
 * exact class passed and force access. The public helpers use getField or getMethod, so they also
 * see inherited public members. Passing a Class object as the target of the public helpers reaches
 * its static members.
 */
package com.jalnetor.commons.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Wraps every checked reflection exception in a RuntimeException, so callers never declare them.
 * The exception is newInstance, which passes them through.
 */
public class ReflectionUtils {
	/**
	 * Parallel arrays built by toTypedArgs: types[i] is the parameter type for values[i], and
	 * count is the number of pairs.
	 */
	protected static class TypedArgs {
		public Class<?>[] types;
		public Object[] values;
		public int count;
	}

	/**
	 * Argument order is the reverse of Class.isAssignableFrom: isAssignable(String.class,
	 * Object.class) is true, because a String can be stored in an Object variable.
	 */
	public static boolean isAssignable(Class<?> left, Class<?> right) {
		return right.isAssignableFrom(left);
	}

	public static boolean isInstanceOf(Object object, Class<?> clazz) {
		return clazz.isInstance(object);
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] newArray(Class<T> clazz, int size) {
		return (T[]) Array.newInstance(clazz, size);
	}

	/**
	 * getDeclaredField sees only fields declared on clazz itself, not inherited ones. A missing
	 * field surfaces as a RuntimeException wrapping NoSuchFieldException.
	 */
	public static <T> Field getAccessibleField(Class<?> clazz, String fieldName) {
		try {
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Passing a superclass as clazz reaches a private field declared there. For a static field,
	 * the object argument is ignored.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getFieldValue(Class<?> clazz, Object object, String fieldName) {
		try {
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			return (T) field.get(object);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the runtime class only, so a private field declared in a superclass is not found.
	 */
	public static <T> T getPrivateFieldValue(Object object, String fieldName) {
		return getFieldValue(object.getClass(), object, fieldName);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getPublicFieldValue(Object object, String fieldName) {
		try {
			// When object is a Class, that class itself is searched, so
			// getPublicFieldValue(Foo.class, "X") reads a public static field. getField also finds
			// public fields inherited from superclasses.
			Class<?> clazz = object instanceof Class ? (Class<?>) object : object.getClass();
			Field field = clazz.getField(fieldName);
			return (T) field.get(object);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	public static void setFieldValue(Class<?> clazz, Object object, String fieldName, Object value) {
		try {
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(object, value);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The field is looked up and set as a static field on the runtime class of object; object's
	 * own instance fields are not touched.
	 */
	public static void setFieldValueOfClass(Object object, String fieldName, Object value) {
		setStaticFieldValue(object.getClass(), fieldName, value);
	}

	/**
	 * Fields come from fromObject's class, inherited public ones included, and final ones are
	 * skipped. toObject must be an instance of a class declaring them, otherwise Field.set throws
	 * and the failure is wrapped.
	 */
	public static void copyPublicFields(Object toObject, Object fromObject) {
		Class<?> clazz = fromObject.getClass();
		try {
			Field[] fields = clazz.getFields();
			for (Field field : fields) {
				int modifiers = field.getModifiers();
				if (Modifier.isPublic(modifiers))
					if (!Modifier.isFinal(modifiers))
						copyField(field, toObject, fromObject);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void copyField(Field field, Object toObject, Object fromObject) throws IllegalAccessException {
		field.set(toObject, field.get(fromObject));
	}

	/**
	 * Two nulls are equal, and one null is unequal. Otherwise each public field of left's class is
	 * read from both objects and compared with equals, so array fields match only when they are
	 * the same array. right must be of a type that has those fields.
	 */
	public static boolean areFieldsEqual(Object left, Object right) {
		if (left == null && right == null)
			return true;

		if (left == null)
			return false;

		if (right == null)
			return false;

		try {
			Class<?> clazz = left.getClass();
			Field[] fields = clazz.getFields();
			for (Field field : fields) {
				if (isPublicField(field)) {
					Object leftValue = field.get(left);
					Object rightValue = field.get(right);
					if (!valuesEqual(leftValue, rightValue))
						return false;
				}
			}
			return true;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean valuesEqual(Object value1, Object value2) {
		if (value1 == null && value2 == null)
			return true;

		if (value1 == null || value2 == null)
			return false;

		return value1.equals(value2);
	}

	public static boolean isPublicField(Field field) {
		int modifiers = field.getModifiers();
		return Modifier.isPublic(modifiers);
	}

	public static boolean hasParameters(Method method) {
		return method.getParameterTypes().length != 0;
	}

	/**
	 * Only the primitive void.class has the name "void", so a method returning java.lang.Void
	 * gives false.
	 */
	public static boolean returnsVoid(Method method) {
		return method.getReturnType().getName().equals("void");
	}

	public static boolean isStaticField(Field field) {
		int modifiers = field.getModifiers();
		return Modifier.isStatic(modifiers);
	}

	public static boolean isFinalField(Field field) {
		int modifiers = field.getModifiers();
		return Modifier.isFinal(modifiers);
	}

	/**
	 * Starts from CommonHelpers.baseHashSeed and folds in each public field value in the order
	 * getFields returns them. A null object hashes to 0.
	 */
	public static int computeFieldHash(Object object) {
		if (object == null)
			return 0;
		try {
			Class<?> clazz = object.getClass();
			int hashCode = CommonHelpers.baseHashSeed();
			Field[] fields = clazz.getFields();
			for (Field field : fields) {
				if (!isPublicField(field))
					continue;

				Object value = field.get(object);
				hashCode = CommonHelpers.combineHash(hashCode, value);
			}
			return hashCode;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Looks the method up on clazz only, with exactly the given parameter types, so int.class and
	 * Integer.class select different methods. An exception thrown by the method arrives as an
	 * InvocationTargetException inside the RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T invokeMethod(Class<?> clazz, Object object, String methodName, Object... args) {
		try {
			TypedArgs typedArgs = toTypedArgs(args);
			Method method = clazz.getDeclaredMethod(methodName, typedArgs.types);
			method.setAccessible(true);
			return (T) method.invoke(object, typedArgs.values);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Finds public methods, inherited ones included, and a Class target reaches a static method.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T invokePublicMethod(Object object, String methodName, Object... args) {
		try {
			Class<?> clazz = object instanceof Class ? (Class<?>) object : object.getClass();
			TypedArgs typedArgs = toTypedArgs(args);
			Method method = clazz.getMethod(methodName, typedArgs.types);
			return (T) method.invoke(object, typedArgs.values);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same lookup as invokePublicMethod, but access is forced before the call, which lets a public
	 * method of a non-public class be invoked.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T invokeAccessibleMethod(Object object, String methodName, Object... args) {
		try {
			Class<?> clazz = object instanceof Class ? (Class<?>) object : object.getClass();
			TypedArgs typedArgs = toTypedArgs(args);
			Method method = clazz.getMethod(methodName, typedArgs.types);
			method.setAccessible(true);
			return (T) method.invoke(object, typedArgs.values);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	// args alternate: type, value, type, value, ...
	protected static TypedArgs toTypedArgs(Object... args) {
		// An odd count throws, so (String.class, "a", int.class) fails, while (String.class, "a",
		// int.class, 3) gives types [String, int] and values ["a", 3].
		if (args.length % 2 != 0)
			throw new RuntimeException("The 'types' and 'values' should match.");

		TypedArgs typedArgs = new TypedArgs();
		typedArgs.count = args.length / 2;
		typedArgs.types = new Class<?>[typedArgs.count];
		typedArgs.values = new Object[typedArgs.count];
		for (int i = 0; i < typedArgs.count; i++) {
			typedArgs.types[i] = (Class<?>) args[i * 2];
			typedArgs.values[i] = args[i * 2 + 1];
		}
		return typedArgs;
	}

	/**
	 * Only public constructors are found, and their parameter types must match the given types
	 * exactly.
	 */
	public static <T> T newInstance(Class<T> clazz, Object... args) throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		TypedArgs typedArgs = toTypedArgs(args);
		Constructor<T> constructor = clazz.getConstructor(typedArgs.types);
		return constructor.newInstance(typedArgs.values);
	}

	/**
	 * Without setAccessible, only accessible fields can be set. The class passed as receiver is
	 * ignored for a static field, and a non-static field fails with an IllegalArgumentException,
	 * which is wrapped.
	 */
	public static void setStaticFieldValue(Class<?> clazz, String fieldName, Object value) {
		try {
			Field field = clazz.getDeclaredField(fieldName);
			field.set(clazz, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> Class<T> loadClass(String name) {
		try {
			// Class.forName also initializes the class, which runs its static initializers.
			return (Class<T>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
