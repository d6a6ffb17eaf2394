/*
 * Click listener that does nothing, for buttons that only close the dialog.
 */
package com.jalnetor.commons.utils;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
