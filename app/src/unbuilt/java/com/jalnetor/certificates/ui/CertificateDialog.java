/*
 * Shows one certificate's details as a two-column table. onCreate binds the table and then renders
 * a report built from the certificate through CertificateDialogListener, which calls createRow and
 * addRow for each entry. A CertificateEncodingException is only tracked, and the dialog still
 * opens.
 */
package com.jalnetor.certificates.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalnetor.certificates.crypto.CryptoUtils;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class CertificateDialog extends Dialog {

	private X509Certificate certificate;
	private TableHolder tableHolder = new TableHolder();

	public CertificateDialog(Context context, X509Certificate certificate) {
		super(context);
		this.certificate = certificate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.certificate_dialog);

		setTitle("Certificate");

		// Binding must come before loadChain, since addRow writes into the bound table.
		bindViews();
		loadChain(certificate);
	}

	private void bindViews() {
		tableHolder.table = (TableLayout) findViewById(ViewIds.table_layout);
	}

	private void loadChain(X509Certificate certificate) {
		try {
			// The listener calls back into this dialog, so rows are appended in the order the
			// report emits them.
			CryptoUtils.buildReport(certificate).renderReport(new CertificateDialogListener(this));
		} catch (CertificateEncodingException e) {
			Track.it(e);
		}
	}

	protected void addRow(TableRow row) {
		// Each row fills the table's width, and its height wraps its content.
		tableHolder.table.addView(row, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT));
	}

	protected TableRow createRow(CharSequence name, CharSequence value) {
		// Each call inflates a fresh row whose cells are v0 for the name and v1 for the value.
		TableRow row = (TableRow) View.inflate(getContext(),
				LayoutIds.certificates_dialog_report_line, null);
		TextView nameView = (TextView) CollectionUtils.findView(row, ViewIds.v0);
		TextView valueView = (TextView) CollectionUtils.findView(row, ViewIds.v1);
		value = value != null ? value : null;
		// A null name shows as empty text, which makes a separator row blank.
		nameView.setText(name != null ? name : "");
		valueView.setText(value);
		return row;
	}
}
