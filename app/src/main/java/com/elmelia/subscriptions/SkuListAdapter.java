/*
 * BaseAdapter behind PurchaseChoiceDialog's list: it holds the SkuItem list, reports its size and
 * positions, and fills each row view with the item's title, description and price. Row views come
 * from inflate, called with Statistics.single.value, and the three TextViews are looked up by the
 * ints in Statistics.triple. How the rows look therefore depends on what those static ints hold
 * when getView runs.
 */
package com.elmelia.subscriptions;

import static com.jalnetor.commons.utils.CollectionUtils.findView;
import static com.elmelia.codecs.CommonHelper.inflate;
import static com.jalnetor.commons.utils.CollectionUtils.newList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SkuListAdapter extends BaseAdapter {
	final PurchaseChoiceDialog owner;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount returns 0 until setItems is called.
	 */
	private List<SkuItem> items = newList();

	public SkuListAdapter(PurchaseChoiceDialog owner, Context context) {
		this.owner = owner;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItems(List<SkuItem> items) {
		// The list is kept by reference rather than copied, so positions here match the indexes
		// ItemClickListener reads from the same list.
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
		// Row ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView and parent are passed to inflate together with the shared int from
		// Statistics.single.
		View view = inflate(convertView, parent, inflater, Statistics.single.value);
		SkuItem item = items.get(position);

		// The first, second and third ints select the title, description and price views, in that
		// order.
		TextView titleView = (TextView) findView(view, Statistics.triple.first);
		TextView descriptionView = (TextView) findView(view, Statistics.triple.second);
		TextView priceView = (TextView) findView(view, Statistics.triple.third);

		titleView.setText(item.title);
		descriptionView.setText(item.description);
		priceView.setText(item.price);

		return view;
	}
}
