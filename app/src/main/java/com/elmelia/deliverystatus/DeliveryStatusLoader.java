/*
 * Background task that reads the dispositions for the view's bound message id, then posts a
 * DeliveryStatusUpdater to the host so the list is shown there.
 */
package com.elmelia.deliverystatus;

import com.elmelia.dsn.Disposition;
import com.elmelia.tasks.Task;

import java.util.List;

class DeliveryStatusLoader extends Task {

	final DeliveryStatusView owner;

	DeliveryStatusLoader(DeliveryStatusView owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		List<Disposition> items = owner.fetchDispositions();

		Runnable runnable = new DeliveryStatusUpdater(this, items);
		owner.postToHost(runnable);
	}

}
