package com.jalnetor.certificates.ui;

import android.widget.TableRow;

import com.jalnetor.certificates.callbacks.ReportWriter;
import com.jalnetor.commons.text.SpanTextUtils;
import com.jalnetor.commons.utils.CollectionUtils;

class CertificateDialogListener implements ReportWriter {
	final CertificateDialog dialog;

	CertificateDialogListener(CertificateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void addEmptyRow() {
		TableRow row = dialog.createRow(null, null);
		dialog.addRow(row);
	}

	@Override
	public void addField(String name, String value) {
		name = CollectionUtils.format("%s:", new Object[] { name });
		TableRow row = dialog.createRow(name, value);
		dialog.addRow(row);
	}

	@Override
	public void addHeader(String string) {
		String headerText = CollectionUtils.format("%s:", new Object[] { string });
		CharSequence header = SpanTextUtils.highlight(headerText);
		TableRow row = dialog.createRow(header, null);
		dialog.addRow(row);
	}

}
