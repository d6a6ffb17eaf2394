/*
 * Converts between message objects and Bundles by reflection over their public fields. fromBundle
 * can rebuild a message only when its class lies in PgpMessage's package and has a public
 * no-argument constructor.
 */
package com.jalnetor.pgp.svc.messages;

import android.os.Bundle;

import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SignatureInfo;
import com.jalnetor.pgp.storage.Storage;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves a message into the Bundle sent to the plugin and back. Key "1" holds the message's
 * simple class name; each public field goes under its own name, identities and signatures as a
 * list of nested Bundles (see CryptoIdentity.save and SignatureInfo.save). A Bundle without a
 * message name gives null: the plugin had nothing to answer.
 */
public class MessageBundler {

	public static Bundle toBundle(PgpMessage message) {
		Bundle bundle = new Bundle();
		bundle.putString("1", message.getClass().getSimpleName());
		try {
			// getFields also returns inherited public fields. Null values are skipped, so
			// fromBundle leaves those fields at their defaults.
			for (Field field : message.getClass().getFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Object value = field.get(message);
				if (value == null) {
					continue;
				}
				String key = field.getName();
				// Strings, booleans and ints get typed entries, and lists go through putList.
				// Anything else, such as a File or Date, must be Serializable or the cast throws
				// ClassCastException.
				if (value instanceof String) {
					bundle.putString(key, (String) value);
				} else if (value instanceof Boolean) {
					bundle.putBoolean(key, (Boolean) value);
				} else if (value instanceof Integer) {
					bundle.putInt(key, (Integer) value);
				} else if (value instanceof List) {
					putList(bundle, key, field, (List<?>) value);
				} else {
					bundle.putSerializable(key, (Serializable) value);
				}
			}
		} catch (IllegalAccessException ex) {
			// The exception is rethrown unchecked, so toBundle declares none.
			throw new RuntimeException(ex);
		}
		return bundle;
	}

	public static <T extends PgpMessage> T fromBundle(Bundle bundle) throws Exception {
		String name = bundle.getString("1");
		if (name == null) {
			return null;
		}
		// The name under key "1" is looked up only in PgpMessage's own package. A name not found
		// there throws ClassNotFoundException to the caller.
		Class<?> type = Class.forName(PgpMessage.class.getPackage().getName() + "." + name);
		PgpMessage message = (PgpMessage) type.newInstance();
		for (Field field : type.getFields()) {
			String key = field.getName();
			// An absent key leaves the field at its default, which matches toBundle skipping null
			// fields.
			if (Modifier.isStatic(field.getModifiers()) || !bundle.containsKey(key)) {
				continue;
			}
			if (field.getType() == List.class) {
				field.set(message, getList(bundle, key, field));
			} else {
				// Field.set unboxes Boolean and Integer into primitive fields. A stored value of
				// the wrong type makes set throw IllegalArgumentException.
				field.set(message, bundle.get(key));
			}
		}
		@SuppressWarnings("unchecked")
		T result = (T) message;
		return result;
	}

	/**
	 * Takes the element type from the field's declared generic type: List<CryptoIdentity> gives
	 * CryptoIdentity. A raw List field fails the cast to ParameterizedType.
	 */
	private static Class<?> elementType(Field field) {
		return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
	}

	private static void putList(Bundle bundle, String key, Field field, List<?> list) {
		Class<?> element = elementType(field);
		if (element == String.class) {
			@SuppressWarnings("unchecked")
			List<String> strings = (List<String>) list;
			bundle.putStringArrayList(key, new ArrayList<String>(strings));
			return;
		}
		ArrayList<Bundle> bundles = new ArrayList<Bundle>();
		for (Object item : list) {
			Bundle b = new Bundle();
			// Each item is checked by its runtime class, and any item that is not a CryptoIdentity
			// is cast to SignatureInfo.
			if (item instanceof CryptoIdentity) {
				CryptoIdentity.save((CryptoIdentity) item, Storage.ofBundle(b));
			} else {
				SignatureInfo.save((SignatureInfo) item, Storage.ofBundle(b));
			}
			bundles.add(b);
		}
		bundle.putParcelableArrayList(key, bundles);
	}

	private static List<?> getList(Bundle bundle, String key, Field field) {
		Class<?> element = elementType(field);
		if (element == String.class) {
			return bundle.getStringArrayList(key);
		}
		List<Object> list = new ArrayList<Object>();
		ArrayList<Bundle> bundles = bundle.getParcelableArrayList(key);
		for (Bundle b : bundles) {
			// Here the choice follows the field's declared element type rather than each item, so
			// the declared type must match what putList wrote.
			if (element == CryptoIdentity.class) {
				list.add(CryptoIdentity.load(Storage.ofBundle(b)));
			} else {
				list.add(SignatureInfo.load(Storage.ofBundle(b)));
			}
		}
		return list;
	}
}
