/*
 * Click handler for one disposition row: it keeps the context and disposition it was built with
 * and, on click, passes both to DeliveryStatusView.openDispositionItem.
 */
package com.elmelia.deliverystatus;

import android.content.Context;
import android.view.View;

import com.elmelia.dsn.Disposition;

class DeliveryStatusItemClickListener implements View.OnClickListener {

	private final Context context;
	private final Disposition item;

	DeliveryStatusItemClickListener(Context context, Disposition item) {
		this.context = context;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		DeliveryStatusView.openDispositionItem(context, item);
	}

}
