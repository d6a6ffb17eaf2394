/*
 * Reflection helpers: predicates on methods and fields, comparison of public field values, and
 * calls, field access and construction by name. Argument lists are flat varargs of alternating
 * Class and value, which toParamPack splits into parallel arrays used to resolve an exact
 * signature. Public variants use getMethod and getField, which also see inherited public members.
 * Declared variants see only members of the given class but lift access checks. Failures are
 * rethrown wrapped in RuntimeException, except in newInstance, which passes its checked exceptions
 * through.
 */
package com.jalnetor.commons.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectUtils {
	public static boolean returnsVoid(Method method) {
		// Compares against the primitive void type's name, so a method returning the boxed Void
		// counts as non-void.
		return method.getReturnType().getName().equals("void");
	}

	public static boolean hasParameters(Method method) {
		return method.getParameterTypes().length != 0;
	}

	public static boolean isFinal(Field field) {
		return Modifier.isFinal(field.getModifiers());
	}

	/**
	 * Array.newInstance builds an array whose runtime component type is cls, which is what makes
	 * the cast to T[] hold for reference types.
	 */
	public static <T> T[] newArray(Class<T> cls, int size) {
		return (T[]) Array.newInstance(cls, size);
	}

	/**
	 * Two nulls are equal and one null is unequal. Fields come from a's class only, so b must be
	 * an instance of each field's declaring class, or field.get throws IllegalArgumentException.
	 */
	public static boolean equalPublicFields(Object a, Object b) throws IllegalArgumentException, IllegalAccessException {
		if (a == null && b == null)
			return true;

		if (a == null || b == null)
			return false;

		for (Field field : a.getClass().getFields()) {
			if (!isPublic(field)) {
				continue;
			}
			if (!valuesEqual(field.get(a), field.get(b))) {
				return false;
			}
		}

		return true;
	}

	public static boolean isPublic(Field field) {
		return Modifier.isPublic(field.getModifiers());
	}

	private static boolean valuesEqual(Object a, Object b) {
		if (a == null && b == null)
			return true;

		if (a == null || b == null)
			return false;

		return a.equals(b);
	}

	public static boolean isInstance(Object obj, Class<?> cls) {
		return cls.isInstance(obj);
	}

	public static boolean isAssignable(Class<?> a, Class<?> b) {
		// True when a is b or a subtype of it; the argument order is the reverse of
		// Class.isAssignableFrom.
		return b.isAssignableFrom(a);
	}

	/** Invokes a public method; a Class target means a static call. Params are (type, value) pairs. **/
	public static <T> T invokeMethod(Object target, String methodName, Object... params) {
		try {
			Class<?> cls;
			// A Class target selects static methods of that class and is passed as the receiver,
			// which Method.invoke ignores for static methods. Methods of java.lang.Class itself
			// cannot be reached this way. A null target throws NullPointerException outside the
			// wrapping.
			if (target instanceof Class<?>)
				cls = (Class<?>) target;
			else
				cls = target.getClass();

			ParamPack pack = toParamPack(params);

			// Parameter types must match exactly, so a primitive needs int.class, not
			// Integer.class; e.g. invokeMethod(s, "substring", int.class, 1) calls s.substring(1).
			Method m = cls.getMethod(methodName, pack.types);
			return (T) m.invoke(target, pack.values);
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

	public static <T> T getFieldValue(Object target, String fieldName) {
		try {
			Class<?> cls;
			if (target instanceof Class<?>)
				cls = (Class<?>) target;
			else
				cls = target.getClass();

			Field f = cls.getField(fieldName);
			return (T) f.get(target);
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

	public static <T> T newInstance(Class<T> cls, Object... params) throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		ParamPack pack = toParamPack(params);
		Constructor<T> ctor = cls.getConstructor(pack.types);
		return ctor.newInstance(pack.values);
	}

	private static ParamPack toParamPack(Object... params) {
		// An odd length cannot pair up. For example, (String.class, "a", int.class, 2) gives count
		// 2, types [String, int] and values ["a", 2]. A non-Class item in an even slot fails the
		// cast below.
		if (params.length % 2 != 0) {
			throw new RuntimeException("The 'types' and 'values' should match.");
		}

		ParamPack pack = new ParamPack();
		pack.count = params.length / 2;
		pack.types = new Class[pack.count];
		pack.values = new Object[pack.count];

		for (int i = 0; i < pack.count; i += 1) {
			pack.types[i] = (Class<?>) params[i * 2];
			pack.values[i] = params[i * 2 + 1];
		}

		return pack;
	}

	public static <T> T getDeclaredFieldValue(Class<?> sourceClass, Object sourceObject, String fieldName) {
		try {
			Field field = sourceClass.getDeclaredField(fieldName);
			// Lifts access checks so private fields can be read; the field must be declared in
			// sourceClass itself, not inherited.
			field.setAccessible(true);
			return (T) field.get(sourceObject);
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

	public static void setDeclaredFieldValue(Class<?> sourceClass, Object sourceObject, String fieldName, Object value) {
		try {
			Field field = sourceClass.getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(sourceObject, value);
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

	public static <T> T invokeDeclaredMethod(Class<?> sourceClass, Object sourceObject, String methodName,
			Object... arguments) {
		try {
			ParamPack pack = toParamPack(arguments);

			// Finds only methods declared by sourceClass, including private ones, with exactly
			// matching parameter types.
			Method method = sourceClass.getDeclaredMethod(methodName, pack.types);
			method.setAccessible(true);
			return (T) method.invoke(sourceObject, pack.values);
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
}
