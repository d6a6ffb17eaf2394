/*
 * Looks up the list, icon gallery and add button from the activity's current content view, so it
 * must be created after setContentView. The list is put in single-choice mode with unfocusable
 * items, which lets getCheckedItemPosition report the tapped row.
 */
package com.elmelia.widget.view.b;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;

public class WidgetConfigViews {

    protected final Activity activity;

	public final ListView list;
    public final Gallery gallery;
    public final Button addButton;

    public WidgetConfigViews(Activity activity) {
        this.activity = activity;

        list = findView(R.id.widget_config_select);
        // Rows must not take focus, so taps reach the list and move the single choice.
        list.setItemsCanFocus(false);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        gallery = findView(R.id.widget_config_icon_gallery);
        addButton = findView(R.id.widget_config_add);
    }

    protected <TView extends View> TView findView(int id) {
        return CollectionUtils.findView(activity, id);
    }

    protected <TView extends View> TView findChildView(View parent, int id) {
        return CollectionUtils.findView(parent, id);
    }
    public Activity getActivity() {
        return activity;
    }
}
