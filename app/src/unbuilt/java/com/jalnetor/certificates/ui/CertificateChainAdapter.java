/*
 * Backs a list of X509 certificates in which each row shows one certificate's subject name. A row
 * sits further right the later it comes in the list, so the list reads as a hierarchy.
 * setCertificates swaps in a new list and triggers a redraw. getView inflates or reuses the row
 * and shows the indicator image on every row except the first.
 */
package com.jalnetor.certificates.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;

import java.security.cert.X509Certificate;
import java.util.List;

public class CertificateChainAdapter extends BaseAdapter {

	private List<X509Certificate> certificates = CollectionUtils.newList();
	private LayoutInflater inflater;

	public CertificateChainAdapter(Context context) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the given list by reference rather than copying it, then notifies attached views so
	 * they redraw with the new count and rows.
	 */
	public void setCertificates(List<X509Certificate> certificates) {
		this.certificates = certificates;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return certificates.size();
	}

	@Override
	public Object getItem(int position) {
		return certificates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = CollectionUtils.inflate(convertView, parent, inflater, getItemLayoutId());
		X509Certificate certificate = certificates.get(position);

		// Indent grows by 20 px per row after the first. Position 1 gives 0 and position 2 gives
		// 20. The -20 at position 0 never shows, because that row's image is hidden.
		int padding = position * 20 - 20;
		ImageView image = (ImageView) CollectionUtils.findView(row, ViewIds.hierarchy_indicator);
		TextView text = (TextView) CollectionUtils.findView(row, ViewIds.text);

		if (position == 0)
			image.setVisibility(View.GONE);
		else
			image.setVisibility(View.VISIBLE);

		image.setPadding(padding, 0, 5, 0);

		text.setText(certificate.getSubjectDN().getName());
		return row;
	}

	private int getItemLayoutId() {
		return LayoutIds.certificates_chain_list_item;
	}

}
