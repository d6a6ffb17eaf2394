/*
 * Bundles a screen's root view, its buttons, list, title and spinner, and a confirm dialog as
 * public fields with no behaviour of their own.
 */
package com.elmelia.rules.view;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmelia.ConfirmDialog;

class AccountsViews {
    public View root;
    public Button okButton, cancelButton;
    public ConfirmDialog dialog;
    public ListView list;
    public TextView title;
    public Spinner spinner;
}
