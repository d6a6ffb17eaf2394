/*
 * A dialog click listener that does nothing. GooglePlayDialogs uses it for the cancel button.
 */
package com.jalnetor.commons.utils;

import android.content.DialogInterface;

class NoOpClickListener2 implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
