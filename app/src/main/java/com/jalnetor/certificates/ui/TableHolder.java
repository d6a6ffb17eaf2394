/*
 * Holds the table a certificate dialog binds once and appends report rows to.
 */
package com.jalnetor.certificates.ui;

import android.widget.TableLayout;

class TableHolder {

	public TableLayout table;

}
