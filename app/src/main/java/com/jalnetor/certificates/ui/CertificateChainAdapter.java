/*
 * Shows a certificate chain, one row per certificate with its subject name. Every row after the
 * first gets an indicator whose left padding grows with the row's position.
 */
package com.jalnetor.certificates.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.R;

import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.List;

public class CertificateChainAdapter extends BaseAdapter {
	private int getItemLayout() {
		return R.layout.certificates_chain_list_item;
	}

	private List<X509Certificate> certificates = CoreUtils.newArrayList();
	private LayoutInflater inflater;

	public CertificateChainAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list rather than a copy, then asks attached views to redraw.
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
		convertView = CoreUtils.inflateIfNull(convertView, parent, inflater, getItemLayout());

		X509Certificate cert = certificates.get(position);

		ImageView indicator = CoreUtils.findView(convertView, R.id.hierarchy_indicator);
		TextView name = CoreUtils.findView(convertView, R.id.text);

		// Twenty pixels per level below the first: position 1 gets 0, position 2 gets 20, position
		// 3 gets 40. Position 0 would get -20, but its indicator is hidden.
		int paddingLeft = position * 20;
		paddingLeft -= 20;

		if (position == 0) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
		indicator.setPadding(paddingLeft, 0, 5, 0);

		// The row text is the subject's distinguished name as returned by getName.
		Principal p = cert.getSubjectDN();
		String s = p.getName();
		name.setText(s);

		return convertView;
	}
}
