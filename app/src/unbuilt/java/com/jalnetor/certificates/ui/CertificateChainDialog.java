/*
 * Shows a server's certificate chain as a tappable list together with any error from fetching or
 * checking it. The accept and disable buttons appear only when an error is present. Accepting
 * records the chain as accepted for the host and port; disabling sets a preference that turns
 * certificate checks off. Both paths run the onBeforeAccept and onAfterAccept hooks, which
 * subclasses can override.
 */
package com.jalnetor.certificates.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.activity.BaseDialog;
import com.jalnetor.certificates.AcceptedCertificates;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Dialogs;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.preferences.Preferences;

import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

public class CertificateChainDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String port;
	private List<X509Certificate> chain;
	private ChainDialogViews views = new ChainDialogViews();
	private CertificateChainAdapter adapter;
	private String host;
	private Exception error;

	public CertificateChainDialog(Context context, String host, String port, List<X509Certificate> chain,
			Exception error) {
		super(context);
		this.host = host;
		this.port = port;
		this.chain = CollectionUtils.toList(chain);
		// The list is shown reversed: an input of [a, b, c] is displayed as [c, b, a], so tapping
		// position 0 opens c.
		Collections.reverse(this.chain);
		this.error = error;
	}

	/**
	 * Runs before acceptance or disabling; if it throws, nothing is recorded and the error message
	 * is shown.
	 */
	protected void onBeforeAccept() {
	}

	protected void onAfterAccept() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.certificates_chain_dialog);

		bindViews();
		bindListeners();

		adapter = new CertificateChainAdapter(getContext());
		// The adapter gets the same reversed list, so a clicked position indexes chain directly.
		adapter.setCertificates(chain);
		views.list.setOnItemClickListener(this);
		views.list.setAdapter(adapter);

		// Both buttons stay hidden unless there is an error to override.
		views.acceptButton.setVisibility(View.GONE);
		views.disableButton.setVisibility(View.GONE);
		if (error == null)
			views.errorText.setVisibility(View.GONE);
		else {
			// An IOException with message "timeout" shows as "[IOException] timeout".
			views.errorText.setText(String.format("[%s] %s", error.getClass().getSimpleName(), error.getMessage()));
			views.acceptButton.setVisibility(View.VISIBLE);
			views.disableButton.setVisibility(View.VISIBLE);
		}
	}

	private void bindListeners() {
		views.acceptButton.setOnClickListener(this);
		views.disableButton.setOnClickListener(this);
	}

	private void bindViews() {
		views.errorText = (TextView) findView(ViewIds.error);
		views.list = (ListView) findView(ViewIds.list);
		views.acceptButton = (Button) findView(ViewIds.accept_the_risk);
		views.disableButton = (Button) findView(ViewIds.disalbe_all);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == views.list)
			showCertificateDetails(position);
	}

	private void showCertificateDetails(int position) {
		// Position comes from the list backed by chain, so it is within the list's range.
		X509Certificate certificate = CollectionUtils.get(chain, position);

		CertificateDialog dialog = new CertificateDialog(getContext(), certificate);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == views.acceptButton)
			acceptRisk();
		else if (v == views.disableButton)
			confirmDisable();
	}

	/**
	 * Order matters: hook, record acceptance, hook, then close. Any exception keeps the dialog
	 * open and shows the message, though if onAfterAccept fails the chain has already been
	 * accepted.
	 */
	private void acceptRisk() {
		try {
			onBeforeAccept();
			CertificateServices.get(AcceptedCertificates.class).accept(host, port, chain);
			onAfterAccept();
			dismiss();
		} catch (Exception ex) {
			Track.it(ex);
			Dialogs.showMessage(getContext(), ex.getMessage());
		}
	}

	private void confirmDisable() {
		AlertDialog.Builder b = new AlertDialog.Builder(getContext());
		b.setTitle("Disable SSL certificates");

		View view = View.inflate(getContext(), LayoutIds.disable_certs_warning, null);
		b.setView(view);

		// The button is looked up in the inflated view before show so its listener can be attached
		// afterwards.
		Button disableButton = (Button) CollectionUtils.findView(view, ViewIds.disable_certs_button);

		b.setNegativeButton(android.R.string.cancel, new CancelListener(this));
		AlertDialog dialog = b.show();

		// The listener is attached only after show because it needs the AlertDialog instance that
		// show returns.
		disableButton.setOnClickListener(new DisableListener(this, dialog));
	}

	/**
	 * Unlike acceptRisk, this does not dismiss the dialog on success.
	 */
	protected void disableCertificateChecks() {
		try {
			onBeforeAccept();
			// The flag is set on the loaded preferences and written back by save; a failure in
			// either is reported like an accept failure.
			Preferences p = Preferences.loadCopy();
			p.disableCertsCheck = true;
			p.save();
			onAfterAccept();
		} catch (Exception ex) {
			Track.it(ex);
			Dialogs.showMessage(getContext(), ex.getMessage());
		}
	}
}
