/*
 * Click listener for the try-again row that addSignatureRows appends. It calls fireRefresh on the
 * view.
 */
package com.elmelia.dispositions;

import android.view.View;

class TryAgainClickListener implements View.OnClickListener {
	final SignatureDispositionsView view;

	TryAgainClickListener(SignatureDispositionsView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.fireRefresh();
	}
}
