/*
 * Shows a server's certificate chain in a list and lets the user open any entry in a detail
 * dialog. When an error came with the chain, it also offers two actions: accept the chain for this
 * host and port, or turn off certificate checks. The chain is reversed once in the constructor,
 * and that order is used both for list positions and for what the accept listener receives. Both
 * actions call the onAccepting and onAccepted hooks around their work so subclasses can react.
 */
package com.jalnetor.certificates.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.activity.BaseDialog;
import com.jalnetor.certificates.AcceptCertificatesListener;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.elmelia.R;
import com.elmelia.preferences.Preferences;

import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

public class CertificateChainDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Holds the widgets looked up in findViews; its fields stay null until onCreate runs.
	 */
	private static class Views {
		public ListView list;
		public TextView errorText;
		public Button acceptButton;
		public Button disableButton;
	}

	private Views views = new Views();
	private String host;
	private String port;
	private List<X509Certificate> chain;
	private Exception error;
	private CertificateChainAdapter adapter;

	public CertificateChainDialog(Context context, String host, String port, List<X509Certificate> chain, Exception error) {
		super(context);
		this.host = host;
		this.port = port;
		this.chain = CoreUtils.copyToList(chain);
		// After reversing, a chain passed as [leaf, intermediate, root] is listed and later handed
		// on as [root, intermediate, leaf].
		Collections.reverse(this.chain);
		this.error = error;
	}

	private void showCertificate(int position) {
		X509Certificate certificate = CoreUtils.getAt(chain, position);

		CertificateDialog dialog = new CertificateDialog(getContext(), certificate);
		dialog.show();
	}

	private void bindListeners() {
		views.acceptButton.setOnClickListener(this);
		views.disableButton.setOnClickListener(this);
	}

	private void findViews() {
		views.errorText = (TextView) findView(R.id.error);
		views.list = (ListView) findView(R.id.list);
		views.acceptButton = (Button) findView(R.id.accept_the_risk);
		views.disableButton = (Button) findView(R.id.disalbe_all);
	}

	private void acceptRisk() {
		try {
			// The listener runs between the hooks; if it or onAccepting throws, onAccepted is
			// skipped, the error is tracked and shown, and the dialog stays open.
			onAccepting();
			AcceptCertificatesListener listener = settings.get(AcceptCertificatesListener.class);
			listener.onAccept(host, port, chain);
			onAccepted();
			dismiss();
		} catch (Exception e) {
			Track.it(e);
			DialogUtils.showError(getContext(), e.getMessage());
		}
	}

	private void confirmDisableAll() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Disable SSL certificates");

		View v = View.inflate(getContext(), R.layout.disable_certs_warning, null);
		builder.setView(v);

		final Button button = CoreUtils.findView(v, R.id.disable_certs_button);

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The click listener is set after show() because it needs the returned dialog in order to
		// dismiss it.
		final AlertDialog confirmDialog = builder.show();

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disableCertChecks();
				confirmDialog.dismiss();
				CertificateChainDialog.this.dismiss();
			}
		});
	}

	protected void onAccepting() {
	}

	protected void onAccepted() {
	}

	/**
	 * Sets and saves the preference between the hooks; errors are caught here, so the caller in
	 * confirmDisableAll still closes both dialogs after a failure.
	 */
	protected void disableCertChecks() {
		try {
			onAccepting();
			Preferences preferences = Preferences.getInstance();
			preferences.disableCertsCheck = true;
			preferences.save();
			onAccepted();
		} catch (Exception e) {
			Track.it(e);
			DialogUtils.showError(getContext(), e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == views.acceptButton) {
			acceptRisk();
			return;
		}

		if (v == views.disableButton) {
			confirmDisableAll();
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.certificates_chain_dialog);
		findViews();
		bindListeners();

		adapter = new CertificateChainAdapter(getContext());
		adapter.setCertificates(chain);

		views.list.setOnItemClickListener(this);
		views.list.setAdapter(adapter);

		// Both actions stay hidden unless an error exists, so a chain shown without an error can
		// only be browsed.
		views.acceptButton.setVisibility(View.GONE);
		views.disableButton.setVisibility(View.GONE);

		if (error == null) {
			views.errorText.setVisibility(View.GONE);
		}
		else {
			// For example, an SSLHandshakeException with message "bad cert" is shown as
			// "[SSLHandshakeException] bad cert".
			String message = String.format("[%s] %s", error.getClass().getSimpleName(), error.getMessage());
			views.errorText.setText(message);
			views.acceptButton.setVisibility(View.VISIBLE);
			views.disableButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == views.list) {
			showCertificate(position);
			return;
		}
	}
}
