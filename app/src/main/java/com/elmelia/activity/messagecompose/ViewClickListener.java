/*
 * Click listener that opens an error dialog for its stored ErrorInfo. It uses the context of the
 * view given at construction, not the view that was clicked.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.elmelia.errors.ErrorDialog;
import com.elmelia.errors.ErrorInfo;

class ViewClickListener implements View.OnClickListener {
	final AttachmentsAdapter owner;
	private final View view;
	private final ErrorInfo target;

	ViewClickListener(AttachmentsAdapter adapter, View view, ErrorInfo target) {
		this.owner = adapter;
		this.view = view;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		ErrorDialog.showError(view.getContext(), target);
	}

}
