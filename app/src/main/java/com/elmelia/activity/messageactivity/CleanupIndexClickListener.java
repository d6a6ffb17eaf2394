/*
 * A clickable span for the orphaned-index error text; clicking it finishes the activity that hosts
 * the parent runnable's fragment.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

import com.jalnetor.commons.spans.ClickSpan;

class CleanupIndexClickListener extends ClickSpan {

	final ShowLoadErrorRunnable parent;

	CleanupIndexClickListener(ShowLoadErrorRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		parent.fragment.getActivity().finish();
	}
}
