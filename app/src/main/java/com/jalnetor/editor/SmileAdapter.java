/*
 * Feeds a grid with smile images from whichever SmileSet was last passed to setSmileSet. It draws
 * each cell's image and a blue or transparent border, depending on that set's own SelectionModel.
 * The list and the selection model are swapped together, so positions always refer to the current
 * set. Until setSmileSet runs, the list is empty and selectionModel is null.
 */
package com.jalnetor.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnetor.LayoutResources;
import com.jalnetor.IdResources;

import java.util.ArrayList;
import java.util.List;

public class SmileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private SelectionModel selectionModel;
	private List<SmileItem> smiles = new ArrayList<SmileItem>();

	public SmileAdapter(Context _context) {
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return smiles.size();
	}

	@Override
	public Object getItem(int position) {
		return smiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		convertView = getOrInflateView(convertView, parent);
		SmileViewHolder holder = createViewHolder(convertView);

		SmileItem smile = smiles.get(position);
		// A resource id of 0 names no resource on Android, so an item whose resourceId is 0 shows
		// its fallbackResourceId image instead.
		int resourceId = smile.resourceId != 0 ? smile.resourceId : smile.fallbackResourceId;
		holder.image.setImageResource(resourceId);

		// Recycled views may carry an earlier cell's border, so both branches set a color.
		if (selectionModel.isSelected(position)) {
			holder.border.setBackgroundColor(Color.rgb(90, 132, 218));
		} else {
			holder.border.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	private View getOrInflateView(View convertView, ViewGroup parent) {
		return convertView == null ? inflateItemView(parent) : convertView;
	}

	private View inflateItemView(ViewGroup parent) {
		return inflater.inflate(LayoutResources.editor_smiles_grid_item, parent, false);
	}

	private SmileViewHolder createViewHolder(View convertView) {
		SmileViewHolder v = new SmileViewHolder();
		v.image = (ImageView) convertView.findViewById(IdResources.image);
		v.border = convertView.findViewById(IdResources.border);
		return v;
	}

	/**
	 * Only this method changes the adapter's data. A grid already on screen redraws only after
	 * notifyDataSetChanged, which SmileDialog calls after each switch.
	 */
	public void setSmileSet(SmileSet _set) {
		smiles = _set.smiles;
		selectionModel = _set.selectionModel;
	}

}
