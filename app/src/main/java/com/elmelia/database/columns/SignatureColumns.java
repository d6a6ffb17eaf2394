/*
 * Names the columns of a stored signature: an email, a default flag, the HTML body and a
 * raw-text-mode flag, with all five listed in COLUMNS.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface SignatureColumns {
	public static final String ID = "id";
	public static final String EMAIL = "email";
	public static final String IS_DEFAULT = "isDefault";
	public static final String SIGNATURE_HTML="signatureHtml";
	public static final String IS_RAW_TEXT_MODE="isRawTextMode";


	public static final String[] COLUMNS = CommonHelpers.arrayOf(ID, EMAIL, IS_DEFAULT,SIGNATURE_HTML,IS_RAW_TEXT_MODE);
}
