/*
 * Plain holder with four public View fields and no behavior.
 */
package com.elmelia.activity;

import android.view.View;

/**
 * The manipulate-files screen's four buttons.
 */
class ViewHolder {
    public View backupInternalButton;
    public View backupSdcardButton;
    public View restoreInternalButton;
    public View restoreSdcardButton;
}
