/*
 * Dialog fragment whose whole content is one ImageView built in code, not from a layout: it shows
 * the choose_root_ext_sd drawable with 16 dp of padding converted to pixels on every side.
 */
package com.jalnetor.filebrowser.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnetor.R;
import com.jalnetor.commons.utils.DimensionUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GrantPermsImageDialog extends AbsDialogFragment {

	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle inState) {
		ImageView p = new ImageView(inf.getContext());

		int insets = DimensionUtils.dipToPx(16);
		p.setPadding(insets, insets, insets, insets);

		p.setImageResource(R.drawable.choose_root_ext_sd);

		return p;
	}
}
