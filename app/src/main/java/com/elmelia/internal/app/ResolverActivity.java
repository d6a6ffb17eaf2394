/*
 * Shows a choice dialog over entries built from a set of intents, then launches the chosen one.
 * setupResolver fills the inherited AlertState with the title, this activity as context and an
 * adapter over those entries, then calls showAlert. onClick starts the intent for the clicked
 * entry and closes the activity.
 */
package com.elmelia.internal.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;

public class ResolverActivity extends AlertActivity implements DialogInterface.OnClickListener {

	PackageManager packageManager;

	private ResolverAdapter adapter;
	private List<ResolveInfoItem> resolveInfos;

	protected void setupResolver(Bundle savedInstanceState, CharSequence title, Intent[] initialIntents, boolean alwaysUseOption) {
		// AlertActivity.onCreate runs here, so alertState exists before the fields below are set
		// on it.
		super.onCreate( savedInstanceState );

		packageManager = getPackageManager();

		AlertState alertState = this.alertState;

		alertState.title = title;

		alertState.context = this;

		resolveInfos = new ResolveListBuilder( this, initialIntents ).build();

		adapter = new ResolverAdapter( this, this, resolveInfos );

		alertState.adapter = adapter;

		showAlert();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		startActivity( adapter.getIntent( which ) );
		finish();
	}
}
