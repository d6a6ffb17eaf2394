/*
 * Feeds a gallery with count icons, loading each drawable lazily from a WidgetController
 * preference the first time it is shown and caching it by position. bindGallery installs
 * IconSelectionListener, which keeps selected current. The configure activity reads it through
 * getSelected. Items and ids are just their positions.
 */
package com.elmelia.widget.view.UI.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.filebrowser.util.StringResolver;
import com.elmelia.widget.api.WidgetController;

public class IconGalleryAdapter extends BaseAdapter {

    private final Context context;
    private final int count;
    private final Drawable[] drawables;
    int selected;

    public IconGalleryAdapter(int count, Context context) {
        this.count = count;
        this.drawables = new Drawable[this.count];
        this.context = context;
        this.selected = 0;
    }

    public void bindGallery(Gallery gallery) {
        gallery.setOnItemSelectedListener(new IconSelectionListener(this));
        gallery.setAdapter(this);
    }

    public int getSelected() {
        return selected;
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
            view = (ImageView) convertView;
        }
        // Each drawable is resolved once per adapter instance; scrolling back reuses the cached
        // one.
        Drawable d = drawables[position];
        if (d == null) {
            d = StringResolver.getDrawable(ServiceLocator.get(WidgetController.class).getWidgetPref(position));
            drawables[position] = d;
        }
        view.setImageDrawable(d);
        // Both branches set the background, so recycled views never keep an old selection
        // highlight.
        if (selected == position) {
            view.setBackgroundColor((74 << 24) + (0x33b6e3));
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        return view;

    }

}
