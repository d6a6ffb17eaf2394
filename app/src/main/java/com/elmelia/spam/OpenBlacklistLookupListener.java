/*
 * On click, formats the classification's subject into a fixed lookup page address as its ip query
 * value. It then hands that address to CommonHelper.openUrl with the stored context.
 */
package com.elmelia.spam;

import android.content.Context;
import android.view.View;

import com.elmelia.codecs.CommonHelper;

class OpenBlacklistLookupListener implements android.view.View.OnClickListener {
	private final ClassificationSet classification;
	private final Context context;

	OpenBlacklistLookupListener(ClassificationSet classification,
			Context context) {
		this.classification = classification;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		String url = String.format(
				"http://cbl.abuseat.org/lookup.cgi?ip=%s",
				classification.subject);

		CommonHelper.openUrl(context, url);
	}
}
