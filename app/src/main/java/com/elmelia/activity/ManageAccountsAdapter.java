/*
 * Binds one account row of the account management list, on top of AccountListAdapter's header
 * handling. Each bind looks up the row's controls and draws the colour mark as a circle in the
 * account's colour. It makes the mark, overflow button and row clickable and attaches listeners
 * that carry this row's account. Finally it reads the row's state from the selections map and has
 * the activity apply it.
 */
package com.elmelia.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.AccountEmails;
import com.elmelia.R;
import com.elmelia.AvatarDrawables;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.models.Account;

import java.util.Map;

class ManageAccountsAdapter extends AccountListAdapter {

    final ManageAccountsActivity activity;

    /**
     * selections is stored by reference, not copied, so entries the caller changes later show up
     * on the next bind.
     */
    ManageAccountsAdapter(ManageAccountsActivity ManageAccountsActivity, Context context, int layoutId, boolean headerFirst, Map selections) {
        super(context, layoutId, headerFirst);
        activity = ManageAccountsActivity;
        this.selections = selections;
    }

    private final Map selections;

    @Override
    protected void bindView(View view, Object item, int position) {

        final Account accountObj = CollectionUtils.cast(item);

        View itemControl = CollectionUtils.findView(view, R.id.item);
        View colorMarkControl = CollectionUtils.findView(view, R.id.color_mark);
        View overflowControl = CollectionUtils.findView(view, R.id.overflow_button);
        TextView nameControl = (TextView) CollectionUtils.findView(view, R.id.name);

        ShapeDrawable colorSdi = new ShapeDrawable(new AvatarDrawables.CircleBackgroundShape(accountObj.color));
        ShapeDrawable overflowSdi = new ShapeDrawable(new AvatarDrawables.DotRowShape());
        ShapeDrawable itemSdi = new ShapeDrawable(new AvatarDrawables.TwoToneRoundRectShape());

        Drawable colorMarkBg = AvatarDrawables.withDefaultHighlight(colorSdi);
        Drawable overflowBg = AvatarDrawables.withDefaultHighlight(overflowSdi);

        CommonHelper.setBackgrounds(colorMarkBg, colorMarkControl);
        CommonHelper.setBackgrounds(overflowBg, overflowControl);
        CommonHelper.setBackgrounds(itemSdi, itemControl);

        CollectionUtils.makeClickable(colorMarkControl, overflowControl, itemControl);

        // New listeners on each bind replace those of a recycled view, so clicks always act on the
        // account now shown.
        colorMarkControl.setOnClickListener(new AccountClickListener(this, accountObj));
        overflowControl.setOnClickListener(new OverflowClickListener(this, overflowControl, accountObj));

        nameControl.setText(AccountEmails.toDisplay(accountObj.email));

        // Both branches are needed because a recycled view may still be hidden from an earlier
        // combined-inbox row.
        if (CommonHelper.isCombinedInbox(accountObj.email)) {
            CollectionUtils.hide(overflowControl);
        } else {
            CollectionUtils.show(overflowControl);
        }

        // The map is keyed by the boxed list position, with the header counted. A missing entry
        // means state 0, so an empty map gives every row state 0.
        Integer state = (Integer) selections.get(position);
        if (state == null) {
            state = 0;
        }

        activity.applyItemState(view, state);
    }

}
