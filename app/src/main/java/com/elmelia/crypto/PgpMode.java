/*
 * Maps crypto modes to stored integer codes and to translated labels for display.
 */
package com.elmelia.crypto;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.Strings;

import java.util.List;

public enum PgpMode {
	NONE(0), PGP_MIME(1), PGP_INLINE(2), SMIME(3);

	int code;

	PgpMode(int code) {
		this.code = code;
	}

	public static PgpMode fromCode(int code) {
		// Indexes values() directly, so this works only while each code equals the constant's
		// position; a code outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		return values()[code];
	}

	public int getCode() {
		return code;
	}

	public static List<String> getLabels(List<PgpMode> items) {
		List<String> labels = CollectionUtils.newList();
		for (PgpMode item : items) {
			labels.add(PgpMode.getLabel(item));
		}
		return labels;
	}

	private static String getLabel(PgpMode item) {
		String label;

		if (item == PgpMode.PGP_MIME) {
			label = Strings.translate("PGP/MIME");
		} else if (item == PgpMode.PGP_INLINE) {
			label = Strings.translate("PGP/INLINE");
		} else if (item == PgpMode.SMIME) {
			label = Strings.translate("S/MIME");
		} else {
			// NONE has no label, so a list passed to getLabels must not contain it.
			throw new UnexpectedException(item);
		}

		return label;
	}

}
