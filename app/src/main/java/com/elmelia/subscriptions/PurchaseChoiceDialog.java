/*
 * Abstract single-choice dialog that lists SkuItems through a SkuListAdapter, sends a tapped row
 * to onItemSelected via ItemClickListener and offers a cancel button. The constructor builds and
 * shows the dialog itself, so creating a subclass is enough to display it. Subclasses supply
 * onItemSelected and, because this class is the registered OnDismissListener, onDismiss.
 */
package com.elmelia.subscriptions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elmelia.Strings;

import java.util.List;

public abstract class PurchaseChoiceDialog implements DialogInterface.OnDismissListener {
	private AlertDialog dialog;

	public PurchaseChoiceDialog(Context context, List<SkuItem> skuItems) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(Strings.getDialogTitle());

		SkuListAdapter adapter = new SkuListAdapter(this,context);
		adapter.setItems(skuItems);
		ItemClickListener clickListener = new ItemClickListener(this, skuItems);
		// -1 means no row starts out checked.
		builder.setSingleChoiceItems(adapter, -1, clickListener);

		DialogInterface.OnClickListener cancelListener = new CancelClickListener(this);
		builder.setNegativeButton(android.R.string.cancel, cancelListener);

		dialog = builder.create();
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	protected abstract void onItemSelected(SkuItem item);
}
