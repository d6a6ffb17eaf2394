/*
 * Shows a single-choice alert that lists products, one product_item row each, and reports the
 * tapped one through the abstract onProductChosen. Building the dialog in the constructor also
 * shows it, so it must be created on a thread that can show dialogs. The subclass must also supply
 * onDismiss, which fires after a choice, after cancel, or on any other dismissal.
 */
package com.jalnetor.plugins.purchase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.plugins.purchase.res.R;

import java.util.List;

public abstract class ChooseProductDialog implements DialogInterface.OnDismissListener {
	private AlertDialog dialog;

	public ChooseProductDialog(Context context, final List<Product> products) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.choose_product));

		SkuListAdapter adapter = new SkuListAdapter(context);
		adapter.setItems(products);

		// -1 leaves no row preselected; the index in which maps straight into products because the
		// adapter shows that same list.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The choice is reported before dismiss, so onProductChosen runs before onDismiss
				// for the same tap.
				onProductChosen(products.get(which));
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling also dismisses, so onDismiss still fires, with no product reported.
				dialog.cancel();
			}
		});

		dialog = builder.create();
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	protected abstract void onProductChosen(Product product);

	public class SkuListAdapter extends BaseAdapter {
		/**
		 * Empty by default, so getCount returns 0 until setItems is called.
		 */
		private List<Product> items = CommonHelpers.newArrayList();
		private LayoutInflater inflater;

		public SkuListAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setItems(List<Product> items) {
			// The list is kept by reference, not copied.
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; the adapter keeps no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given, otherwise inflates product_item.
			View result = CommonHelpers.inflateIfNull(convertView, parent, inflater, R.layout.product_item);
			Product product = items.get(position);

			TextView title = (TextView) CommonHelpers.findView(result, R.id.title);
			TextView price = (TextView) CommonHelpers.findView(result, R.id.price);
			TextView description = (TextView) CommonHelpers.findView(result, R.id.description);

			title.setText(product.title);
			price.setText(product.price);
			description.setText(product.description);

			return result;
		}
	}
}
