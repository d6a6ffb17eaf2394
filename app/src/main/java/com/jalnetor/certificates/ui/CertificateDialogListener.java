/*
 * Turns report events into rows of a certificate dialog's table: a separator becomes a blank row,
 * a field becomes a name-value row, and a header becomes a highlighted label with no value.
 */
package com.jalnetor.certificates.ui;

import android.widget.TableRow;

import com.jalnetor.certificates.report.ReportSink;
import com.jalnetor.commons.text.SpanTextUtils;
import com.jalnetor.commons.utils.CollectionUtils;

class CertificateDialogListener implements ReportSink {
	final CertificateDialog dialog;

	CertificateDialogListener(CertificateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onSeparator() {
		// A null name ends up as empty text in createRow, so this row shows as an empty line.
		TableRow row = dialog.createRow(null, null);
		dialog.addRow(row);
	}

	@Override
	public void onRow(String name, String value) {
		name = CollectionUtils.format("%s:", new Object[] { name });
		TableRow row = dialog.createRow(name, value);
		dialog.addRow(row);
	}

	@Override
	public void onHeader(String string) {
		// Headers get the same colon pattern as row names but are also highlighted to stand apart.
		String headerText = CollectionUtils.format("%s:", new Object[] { string });
		CharSequence header = SpanTextUtils.highlight(headerText);
		TableRow row = dialog.createRow(header, null);
		dialog.addRow(row);
	}

}
