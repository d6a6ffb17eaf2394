/*
 * Shows a list of server settings, one row per entry with the text host:port. It passes row taps
 * to onEdit and confirmed removals to onRemove, both of which a subclass supplies. setProviders
 * replaces the whole list and notifies the view; the adapter keeps the list it was given, not a
 * copy.
 */
package com.elmelia.smtpbackup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;
import com.elmelia.ViewToggle;
import com.elmelia.providers.ProviderSettings;

import java.util.List;

public abstract class ProviderListAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 until setProviders is first called.
	 */
	private List<ProviderSettings>	providers	= CommonHelpers.newArrayList();
	private LayoutInflater			inflater;

	public ProviderListAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Joins host and port with a colon; for example, host smtp and port 587 give smtp:587.
	 */
	private String formatAddress(ProviderSettings provider) {
		return String.format("%s:%s", provider.host, provider.port);
	}

	protected abstract void onEdit(ProviderSettings provider);

	public void setProviders(List<ProviderSettings> providers) {
		this.providers = providers;
		notifyDataSetChanged();
	}

	protected abstract void onRemove(ProviderSettings provider);

	@Override
	public int getCount() {
		return providers.size();
	}

	@Override
	public Object getItem(int position) {
		return providers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change when setProviders
		// replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the click listener and the removal toggle are set again on every
		// bind. Each one then captures the provider now at this position, not one from an earlier
		// bind.
		convertView = CommonHelpers.inflateIfNull(convertView, parent, inflater, R.layout.secondary_smtp_list_item);

		final ProviderSettings provider = providers.get(position);

		TextView text = CommonHelpers.findView(convertView, R.id.text);
		View remove = CommonHelpers.findView(convertView, R.id.remove);
		View confirmation = CommonHelpers.findView(convertView, R.id.confirmation);
		View confirmDeleteButton = CommonHelpers.findView(convertView, R.id.confirm_delete);
		View cancelDeleteButton = CommonHelpers.findView(convertView, R.id.cancel_delete);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEdit(provider);
			}
		});

		text.setText(formatAddress(provider));

		ViewToggle.setupToggle(remove, confirmDeleteButton, cancelDeleteButton, confirmation, new Runnable() {
			@Override
			public void run() {
				onRemove(provider);
			}
		});

		return convertView;
	}
}
