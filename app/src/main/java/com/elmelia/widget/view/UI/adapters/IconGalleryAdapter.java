/*
 * Fills a Gallery with count icons. Position i shows the drawable for the resource id that
 * WidgetController.getWidgetPref(i) returns. Each drawable is loaded the first time its position
 * is displayed and kept in icons for later calls. bind installs an IconSelectionListener that
 * updates selectedIndex and refreshes the gallery, so getSelectedIndex follows the gallery's
 * current item and starts at 0.
 */
package com.elmelia.widget.view.UI.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.elmelia.widget.api.WidgetController;

public class IconGalleryAdapter extends BaseAdapter {
    private final int count;
    private final Context context;
    private final Drawable[] icons;
    /**
     * Package-private so IconSelectionListener can write it directly.
     */
    int selectedIndex;

    public IconGalleryAdapter(int count, Context context) {
        this.count = count;
        icons = new Drawable[this.count];
        this.context = context;
        selectedIndex = 0;
    }

    public void bind(Gallery gallery) {
        gallery.setOnItemSelectedListener(new IconSelectionListener(this));
        gallery.setAdapter(this);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;
        if (convertView == null) {
            view = new ImageView(context);
        } else {
            // Reused views are cast straight to ImageView, because every view this adapter hands
            // out is one.
            view = (ImageView) convertView;
        }

        Drawable icon = icons[position];
        // A null slot means the position has not been shown yet.
        if (icon == null) {
            WidgetController widgetController = ServiceLocator.get(WidgetController.class);
            int iconRes = widgetController.getWidgetPref(position);
            icon = ResourceUtils.getDrawable(iconRes);
            icons[position] = icon;
        }

        view.setImageDrawable(icon);
        // Setting the background in both branches clears the highlight from a recycled view that
        // was previously selected.
        if (selectedIndex == position) {
            view.setBackgroundColor(0x4A33B6E3);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        return view;
    }
}
