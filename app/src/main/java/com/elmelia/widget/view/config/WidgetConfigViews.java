/*
 * Finds the configuration screen's account list, icon gallery and add button through the activity
 * once, at construction, and exposes them as final fields. BaseWidgetConfigureActivity creates it
 * only after setContentView. The account list is put in single-choice mode, so
 * getCheckedItemPosition reports the chosen row.
 */
package com.elmelia.widget.view.config;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ViewIds;

public class WidgetConfigViews {
    protected final Activity activity;
    public final ListView accountList;
    public final Gallery iconGallery;
    public final Button addButton;

    public WidgetConfigViews(Activity activity) {
        this.activity = activity;

        accountList = findView(ViewIds.widget_config_select);
        accountList.setItemsCanFocus(false);
        accountList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        iconGallery = findView(ViewIds.widget_config_icon_gallery);

        addButton = findView(ViewIds.widget_config_add);
    }

    /**
     * The view type is inferred from the variable being assigned, so callers need no explicit
     * cast.
     */
    protected <TView extends View> TView findView(int id) {
        return CollectionUtils.findView(activity, id);
    }

    protected <TView extends View> TView findViewIn(View view, int id) {
        return CollectionUtils.findViewIn(view, id);
    }

    public Activity getActivity() {
        return activity;
    }
}
