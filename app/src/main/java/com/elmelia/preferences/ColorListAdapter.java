/*
 * Lists the fixed set of choosable colours as radio rows for RadioChoiceDialog. Each entry pairs
 * the label from ColorNames with the colour integer. getItem turns the no-colour entry, value 0,
 * into null, so callers get either an Integer colour or null.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.elmelia.R;
import com.elmelia.helpers.AppHelper;

import java.util.ArrayList;

public class ColorListAdapter extends BaseAdapter {
    /**
     * The entries are in display order, and adapter positions index straight into this list.
     */
    private ArrayList<NamedIndex> colors;
    private LayoutInflater inflater;

    public ColorListAdapter(Context context, boolean showNoColor) {
        super();

        colors = new ArrayList<NamedIndex>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // When it is requested, the no-colour entry goes first, so every real colour moves down
        // one position.
        if (showNoColor) {
            colors.add(createColor(0));
        }
        colors.add(createColor(Color.RED));
        colors.add(createColor(Color.YELLOW));
        colors.add(createColor(Color.GREEN));
        colors.add(createColor(Color.BLUE));
        colors.add(createColor(Color.MAGENTA));
        colors.add(createColor(Color.CYAN));
        // This value is the one ColorNames labels as orange. Both places must use the same number,
        // or createColor throws.
        colors.add(createColor(16750592));
    }

    private NamedIndex createColor(int color) {
        // ColorNames throws a RuntimeException for any value it has no label for, so only values
        // it knows can be added here.
        String name = ColorNames.getColorName(color);
        return new NamedIndex(name, color);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        // The 0 entry is returned as null rather than 0, which is how ColorPickerDialog passes on
        // "no colour".
        int v = colors.get(position).index;
        if (v == 0) {
            return null;
        }
        return v;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the radio label is set here; nothing in this method sets the checked state.
        convertView = AppHelper.inflateView(convertView, parent, inflater, R.layout.colors_list_item);
        View view;
        view = convertView.findViewById(R.id.color_name);
        RadioButton r = (RadioButton) view;
        r.setText(colors.get(position).name);
        return convertView;
    }
}
