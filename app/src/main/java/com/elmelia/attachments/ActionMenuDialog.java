/*
 * Shows an attachments view in a title-less dialog, inside a white vertical container, with an
 * action bar holding Cancel and Browse items. The AttachmentsView subclass created in the
 * constructor passes its change and title callbacks to the dialog, so every change rebuilds the
 * menu and re-checks whether Browse is enabled. Menu selections are routed back to that view by
 * item id.
 */
package com.elmelia.attachments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.commons.utils.ToastHelper;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.dialogs.NoTitleDialog;
import com.jalnetor.commons.events.EventBus;

public class ActionMenuDialog extends NoTitleDialog {

    private AttachmentsView actions;

    public ActionMenuDialog(Context context, ActionMenuDialogArgs args) {
        super(context, R.style.Empty);
        // Inside this anonymous subclass `this` is the view, which is why getDialog() is used to
        // reach the dialog.
        actions = new AttachmentsView(context, args) {
            @Override
            protected void onChanged() {
                // Invalidating makes the system call onCreateOptionsMenu again, so Browse follows
                // the new item count.
                getDialog().invalidateOptionsMenu();
            }

            @Override
            protected void setTitle(CharSequence charSequence) {
                getDialog().setTitle(charSequence);
            }
        };
    }

    private ActionMenuDialog getDialog() {
        return this;
    }


    private void closeDialog() {
        // A layout failure reports the error and then closes the hosting activity, not just the
        // dialog.
        Activity a = CommonHelpers.getActivity(this);
        a.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Context c = getContext();
            LayoutBuilder b = LayoutBuilder.
                    wrap(new LinearLayout(c)).
                    orientation(LinearLayout.VERTICAL).
                    backgroundColor(0xFFFFFFFF);
            LayoutBuilder.addChild(b,actions.createView()).matchBoth();
            CommonHelpers.setDialogContent(this, b.getView());
        } catch (Exception x) {
            ErrorActivity.show(getContext(), x);
            closeDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int count = actions.count();

        // Ids 84 and 9 must match the checks in onOptionsItemSelected.
        MenuItem cancel = MenuItemUtils.addMenuItem(menu, 84, Strings.cancel());
        cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem save = MenuItemUtils.addMenuItem(menu, 9, Strings.browse());
        save.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Browse is enabled only while the view reports items; a count of 0 greys it out, and a
        // count of 2 enables it.
        save.setEnabled(count != 0);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            dismiss();
        } else if (id == 84) {
            actions.onCancelClicked();
        } else if (id == 9) {
            actions.openPicker();
        } else {
            // Any other id only shows a diagnostic toast.
            ToastHelper.showShortToast("onOptionsItemSelected()");
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ActionMenuDialogArgs {
        public AttachmentSet attachments;
        public AttachmentsViewItemsList items;
        public EventBus eventBus;
    }
}
