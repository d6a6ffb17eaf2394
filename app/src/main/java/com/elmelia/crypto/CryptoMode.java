/*
 * Lists the message protection schemes, each with a stored integer, and maps them to translated
 * display labels.
 */
package com.elmelia.crypto;

import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.Strings;
import com.jalnetor.pgp.UnexpectedException;

import java.util.List;

public enum CryptoMode {
	NONE(0),
	PGP_MIME(1),
	PGP_INLINE(2),
	SMIME(3);

	int value;

	CryptoMode(int value) {
		this.value = value;
	}

	/**
	 * Selects by declaration position, so an index outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static CryptoMode fromIndex(int index) {
		return CryptoMode.values()[index];
	}

	/**
	 * NONE has no label and, like null, falls through to the UnexpectedException branch.
	 */
	public static String getLabel(CryptoMode cryptoMode) {
		String result;
		if (cryptoMode == CryptoMode.PGP_MIME) {
			result = Strings.translate("PGP/MIME");
		} else if (cryptoMode == CryptoMode.PGP_INLINE) {
			result = Strings.translate("PGP/INLINE");
		} else if (cryptoMode == CryptoMode.SMIME) {
			result = Strings.translate("S/MIME");
		} else {
			throw new UnexpectedException(cryptoMode);
		}
		return result;
	}

	/**
	 * Labels keep the input order, and a single NONE entry makes the whole call throw.
	 */
	public static List<String> getLabels(List<CryptoMode> modes) {
		List<String> result = CoreUtils.newArrayList();
		for (CryptoMode mode : modes) {
			String label = getLabel(mode);
			result.add(label);
		}
		return result;
	}

	public int getValue() {
		return value;
	}
}
