package com.jalnetor.ews;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import microsoft.exchange.webservices.data.DictionaryProperty;
import microsoft.exchange.webservices.data.HttpErrorException;
import microsoft.exchange.webservices.data.IHttpErrorException;
import microsoft.exchange.webservices.data.IServiceObjectPropertyException;
import microsoft.exchange.webservices.data.IServiceResponse;
import microsoft.exchange.webservices.data.IServiceResponseException;
import microsoft.exchange.webservices.data.MyUnauthorizedException;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceObjectPropertyException;
import microsoft.exchange.webservices.data.ServiceRemoteException;
import microsoft.exchange.webservices.data.ServiceResponseException;

/**
 * Hands the served EWS Java API's objects to the code through the I* interfaces of
 * microsoft.exchange.webservices.data (the library build the code was written against had its
 * classes implement them). An object of a served class X is seen through the interfaces IX of its
 * class and superclasses (same package). A call goes to X's public method of the same name (the
 * trailing "2" the interfaces give some overloads dropped), with the arguments unwrapped and the
 * result wrapped; an object of the code's that the library calls back (a listener) is wrapped the
 * other way. A served error is handed on as the I* error type the code looks for, and a served
 * dictionary's entry that is absent as null (the served getters fail on it).
 */
public final class EwsBridge implements InvocationHandler {

	static final String SERVED = "microsoft.exchange.webservices.data.";

	static final Map<Class<?>, Class<?>[]> TYPES = new ConcurrentHashMap<Class<?>, Class<?>[]>();

	final Object target;

	/** True when the target is the code's object and the library is the caller. */
	final boolean callback;

	EwsBridge(Object target, boolean callback) {
		this.target = target;
		this.callback = callback;
	}

	/** The served object seen through its I* interfaces; collections and iterators element by element. */
	@SuppressWarnings("unchecked")
	public static <T> T wrap(Object o) {
		if (o instanceof Collection) {
			List<Object> list = new ArrayList<Object>();
			for (Object e : (Collection<?>) o)
				list.add(wrap(e));
			return (T) list;
		}
		if (o instanceof Iterator) {
			final Iterator<?> it = (Iterator<?>) o;
			return (T) new Iterator<Object>() {
				public boolean hasNext() {
					return it.hasNext();
				}

				public Object next() {
					return wrap(it.next());
				}
			};
		}
		Class<?>[] types = o == null ? null : typesOf(o.getClass());
		if (types == null || types.length == 0)
			return (T) o;
		return (T) Proxy.newProxyInstance(EwsBridge.class.getClassLoader(), types, new EwsBridge(o, false));
	}

	/** The served object behind a wrapped one; a collection element by element. */
	@SuppressWarnings("unchecked")
	public static <T> T unwrap(Object o) {
		if (o != null && Proxy.isProxyClass(o.getClass()) && Proxy.getInvocationHandler(o) instanceof EwsBridge)
			return (T) ((EwsBridge) Proxy.getInvocationHandler(o)).target;
		if (o instanceof Collection) {
			List<Object> list = new ArrayList<Object>();
			for (Object e : (Collection<?>) o)
				list.add(unwrap(e));
			return (T) list;
		}
		return (T) o;
	}

	/** The served objects behind wrapped ones, in an array of the given type. */
	public static <T> T[] unwrap(Object[] a, Class<T[]> type) {
		Object[] r = new Object[a.length];
		for (int i = 0; i < a.length; i++)
			r[i] = unwrap(a[i]);
		return Arrays.copyOf(r, r.length, type);
	}

	static Class<?>[] typesOf(Class<?> c) {
		Class<?>[] types = TYPES.get(c);
		if (types != null)
			return types;
		List<Class<?>> list = new ArrayList<Class<?>>();
		for (Class<?> k = c; k != null && k.getName().startsWith(SERVED); k = k.getSuperclass()) {
			try {
				Class<?> i = Class.forName(k.getPackage().getName() + ".I" + k.getSimpleName(), false, EwsBridge.class.getClassLoader());
				if (i.isInterface() && !i.isAssignableFrom(k))
					list.add(i);
			} catch (ClassNotFoundException e) {
				// no interface for this class
			}
		}
		types = list.toArray(new Class<?>[list.size()]);
		TYPES.put(c, types);
		return types;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object[] a = args == null ? new Object[0] : args.clone();
		if (method.getDeclaringClass() == Object.class) {
			if (method.getName().equals("equals"))
				return target.equals(unwrap(a[0]));
			return method.invoke(target, a);
		}
		for (int i = 0; i < a.length; i++)
			a[i] = callback ? wrap(a[i]) : unwrap(a[i]);
		String name = method.getName();
		// A served dictionary's getter fails on a key it holds no entry for; the code reads null.
		if (!callback && target instanceof DictionaryProperty && a.length == 1 && name.startsWith("get")
				&& !((DictionaryProperty<?, ?>) target).contains(cast(a[0])))
			return null;
		Method m = find(name, a, false);
		if (m == null && name.endsWith("2"))
			m = find(name = name.substring(0, name.length() - 1), a, false);
		if (m == null && (m = find(name, a, true)) == null)
			throw new UnsupportedOperationException(target.getClass().getName() + "." + method.getName());
		Class<?>[] params = m.getParameterTypes();
		for (int i = 0; i < a.length; i++)
			if (a[i] != null && !params[i].isInstance(a[i]) && params[i].isInterface())
				a[i] = Proxy.newProxyInstance(EwsBridge.class.getClassLoader(), new Class<?>[] { params[i] }, new EwsBridge(a[i], true));
		try {
			m.setAccessible(true);
			Object r = m.invoke(target, a);
			if (r instanceof Iterable && !(r instanceof Collection) && method.getReturnType() == List.class) {
				List<Object> list = new ArrayList<Object>();
				for (Object e : (Iterable<?>) r)
					list.add(e);
				r = list;
			}
			return callback ? unwrap(r) : wrap(r);
		} catch (InvocationTargetException e) {
			throw callback ? e.getCause() : thrown(e.getCause());
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T cast(Object o) {
		return (T) o;
	}

	/** The target's public method of that name that takes these arguments (loose: any listener for an interface). */
	Method find(String name, Object[] a, boolean loose) {
		for (Method m : target.getClass().getMethods()) {
			Class<?>[] params = m.getParameterTypes();
			if (!m.getName().equals(name) || params.length != a.length)
				continue;
			boolean fits = true;
			for (int i = 0; i < a.length && fits; i++)
				fits = a[i] == null ? !params[i].isPrimitive()
						: boxed(params[i]).isInstance(a[i]) || loose && params[i].isInterface();
			if (fits)
				return m;
		}
		return null;
	}

	static Class<?> boxed(Class<?> c) {
		if (!c.isPrimitive())
			return c;
		if (c == int.class)
			return Integer.class;
		if (c == boolean.class)
			return Boolean.class;
		if (c == long.class)
			return Long.class;
		if (c == double.class)
			return Double.class;
		return c == char.class ? Character.class : c == short.class ? Short.class : c == byte.class ? Byte.class : Float.class;
	}

	/** The error as the code looks for it: a 401 answer anywhere in it as MyUnauthorizedException. */
	static Throwable thrown(Throwable t) {
		Throwable e = error(t);
		for (Throwable c = e; c != null; c = c.getCause() == c ? null : c.getCause())
			if (c instanceof IHttpErrorException && ((IHttpErrorException) c).getHttpErrorCode() == 401)
				return new MyUnauthorizedException(t.getMessage(), e);
		return e;
	}

	static Throwable error(Throwable t) {
		if (t instanceof ServiceResponseException)
			return new ResponseError((ServiceResponseException) t);
		if (t instanceof HttpErrorException)
			return new HttpError((HttpErrorException) t);
		if (t instanceof ServiceObjectPropertyException && !(t instanceof IServiceObjectPropertyException))
			return new PropertyError((ServiceObjectPropertyException) t);
		Throwable c = t == null ? null : t.getCause();
		if (c == null || c == t)
			return t;
		Throwable e = error(c);
		if (e == c)
			return t;
		try {
			Throwable n = t.getClass().getConstructor(String.class, Exception.class).newInstance(t.getMessage(), e);
			n.setStackTrace(t.getStackTrace());
			return n;
		} catch (Exception x) {
			return t;
		}
	}

	/** A served ServiceResponseException as IServiceResponseException. */
	static class ResponseError extends ServiceRemoteException implements IServiceResponseException {

		final ServiceResponseException error;

		ResponseError(ServiceResponseException error) {
			super(error.getMessage(), error);
			this.error = error;
			setStackTrace(error.getStackTrace());
		}

		@Override
		public ServiceError getErrorCode() {
			return error.getErrorCode();
		}

		@Override
		public IServiceResponse getResponse() {
			return wrap(error.getResponse());
		}
	}

	/** A served HttpErrorException as IHttpErrorException. */
	static class HttpError extends HttpErrorException implements IHttpErrorException {

		HttpError(HttpErrorException error) {
			super(error.getMessage(), error.getHttpErrorCode());
			initCause(error.getCause());
			setStackTrace(error.getStackTrace());
		}
	}

	/** A served ServiceObjectPropertyException as IServiceObjectPropertyException. */
	static class PropertyError extends ServiceObjectPropertyException implements IServiceObjectPropertyException {

		PropertyError(ServiceObjectPropertyException error) {
			super(error.getMessage(), error.getPropertyDefinition(), error);
			setStackTrace(error.getStackTrace());
		}
	}
}
