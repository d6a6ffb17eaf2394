package com.elmelia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.helpers.AppHelper;

/**
 * The dialog that picks the content encryption algorithm of a CryptoSettingsRow.
 */
public class CryptoSettingsUtils {
	/**
	 * None leaves the choice to each recipient's stored settings.
	 */
	private static final EncryptionAlgorithm[] CONTENT_ALGORITHMS = {EncryptionAlgorithm.None,
		EncryptionAlgorithm.TripleDES, EncryptionAlgorithm.AES_128, EncryptionAlgorithm.AES_192,
		EncryptionAlgorithm.AES_256};

	/**
	 * Shows the choices with the row's algorithm checked; a tap writes the chosen one into
	 * row.content_encryption and closes the dialog.
	 */
	public static Dialog showDialog(Context context, final CryptoSettingsRow row) {
		String[] names = new String[CONTENT_ALGORITHMS.length];
		int checked = 0;
		for (int i = 0; i < CONTENT_ALGORITHMS.length; i++) {
			names[i] = AppHelper.toDisplayString(CONTENT_ALGORITHMS[i]);
			if (CONTENT_ALGORITHMS[i] == row.content_encryption) {
				checked = i;
			}
		}

		return new AlertDialog.Builder(context)
			.setTitle(Strings.cryptoSettings())
			.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					row.content_encryption = CONTENT_ALGORITHMS[which];
					dialog.dismiss();
				}
			})
			.show();
	}
}
