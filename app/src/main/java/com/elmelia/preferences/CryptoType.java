/*
 * Maps the two crypto kinds to integer codes and to localized display names.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Strings;
import com.jalnetor.pgp.UnexpectedException;

import java.util.List;

public enum CryptoType {
	PGP(1), SMIME(2);

	int code;

	CryptoType(int code) {
		this.code = code;
	}

	/**
	 * This works only because each code equals its declaration position plus one. Code 2 gives
	 * values()[1], which is SMIME, while code 0 or 3 throws ArrayIndexOutOfBoundsException.
	 */
	public static CryptoType fromCode(int code) {
		return CryptoType.values()[code - 1];
	}

	public int getCode() {
		return code;
	}

	/**
	 * Keeps the input order, one name per entry; an empty list gives an empty list.
	 */
	public static List<String> toDisplayNames(List<CryptoType> types) {
		List<String> l = CollectionUtils.newArrayList();
		for (CryptoType x : types) {
			l.add(toDisplayName(x));
		}
		return l;
	}

	private static String toDisplayName(CryptoType type) {
		String text;
		if (type == PGP) {
			text = Strings.get("PGP");
		} else if (type == SMIME) {
			text = Strings.get("S/MIME");
		} else {
			// Reached only for null, because both constants are handled above.
			throw new UnexpectedException(type);
		}
		return text;
	}

}
