/*
 * Shows one certificate's details as a two-column table. onCreate sets the layout and finds the
 * table, then asks CertificateVerifier for a report. It replays that report through a ReportSink
 * that turns each event into an inflated row appended to the table.
 */
package com.jalnetor.certificates.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalnetor.certificates.chain.CertificateVerifier;
import com.jalnetor.certificates.report.ReportBuilder;
import com.jalnetor.certificates.report.ReportSink;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.R;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class CertificateDialog extends Dialog {
	private static class TableHolder {
		public TableLayout table;
	}

	private X509Certificate certificate;
	private TableHolder viewHolder = new TableHolder();

	public CertificateDialog(Context context, X509Certificate certificate) {
		super(context);
		this.certificate = certificate;
	}

	private void bindViews() {
		viewHolder.table = (TableLayout) findViewById(R.id.table_layout);
	}

	/**
	 * Separators become rows with empty text in both cells, and headers get a colon appended and
	 * fill only the label cell. Rows put "label:" beside the value, so a label "Issuer" shows as
	 * "Issuer:".
	 */
	private void populateRows(X509Certificate certificate) {
		ReportSink sink = new ReportSink() {
			@Override
			public void onSeparator() {
				addRow(createRow(null, null));
			}

			@Override
			public void onHeader(String header) {
				header = CoreUtils.format("%s:", header);
				SpannableString spannable = SpanUtils.toSpannable((CharSequence) header);
				addRow(createRow(spannable, null));
			}

			@Override
			public void onRow(String label, String value) {
				label = CoreUtils.format("%s:", label);
				addRow(createRow(label, value));
			}
		};
		try {
			ReportBuilder report = CertificateVerifier.describeCertificate(certificate);
			report.visit(sink);
		} catch (CertificateEncodingException e) {
			Track.it(e);
		}
	}

	protected TableRow createRow(CharSequence label, CharSequence value) {
		TableRow row = (TableRow) View.inflate(getContext(), R.layout.certificates_dialog_report_line, null);

		TextView v0 = CoreUtils.findView(row, R.id.v0);
		TextView v1 = CoreUtils.findView(row, R.id.v1);
		value = value == null ? null : value;
		// A null label is shown as empty text; the value is passed to the TextView unchanged.
		label = label == null ? "" : label;
		v0.setText(label);
		v1.setText(value);

		return row;
	}

	protected void addRow(TableRow row) {
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
			TableLayout.LayoutParams.WRAP_CONTENT);
		viewHolder.table.addView(row, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificate_dialog);
		setTitle("Certificate");
		// bindViews must follow setContentView, since the table lookup needs the inflated layout
		// before populateRows adds rows.
		bindViews();

		populateRows(certificate);
	}
}
