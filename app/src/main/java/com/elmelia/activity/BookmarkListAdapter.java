/*
 * Binds one bookmark row of the bookmark management list, on top of AccountListAdapter's header
 * handling. Each bind gives the overflow button and the row new shape backgrounds. It wires the
 * overflow button to a listener that holds this bookmark and fills in the title and account text.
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
import com.elmelia.Strings;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkHelper;

class BookmarkListAdapter extends AccountListAdapter {

    final ManageBookmarksActivity activity;
    BookmarkListAdapter(ManageBookmarksActivity activity,Context context, int layoutId, boolean headerFirst) {
        super(context, layoutId, headerFirst);
        this.activity = activity;
    }
    
    @Override
    protected void bindView(View view, Object x, int position) {
        // AccountListAdapter has already skipped any leading header, so x is this row's bookmark.
        final Bookmark bookmark = CollectionUtils.cast(x);

        View itemControl = CollectionUtils.findView(view, R.id.item);
        View overflowControl = CollectionUtils.findView(view, R.id.overflow_button);
        TextView nameControl = (TextView) CollectionUtils.findView(view, R.id.title);
        TextView emailControl = (TextView) CollectionUtils.findView(view, R.id.summary);

        ShapeDrawable overflowSdi = new ShapeDrawable(new AvatarDrawables.DotRowShape());
        ShapeDrawable itemSdi = new ShapeDrawable(new AvatarDrawables.TwoToneRoundRectShape());

        Drawable overflowBg = AvatarDrawables.withDefaultHighlight(overflowSdi);

        CommonHelper.setBackgrounds(overflowBg, overflowControl);
        CommonHelper.setBackgrounds(itemSdi, itemControl);

        // A new listener on each bind replaces a recycled view's old one, so the menu opens for
        // the bookmark now shown.
        overflowControl.setOnClickListener(new BookmarkOverflowClickListener(this, overflowControl, bookmark));

        nameControl.setText(BookmarkHelper.getTitle(bookmark));

        // A bookmark without an email shows a fixed summary text instead of an address.
        if (bookmark.email != null) {
            emailControl.setText(AccountEmails.toDisplay(bookmark.email));
        } else {
            emailControl.setText(Strings.bookmarkNoEmailSummary());
        }

        // Both branches are needed because a recycled view may still be hidden from an earlier
        // combined-inbox row.
        if (CommonHelper.isCombinedInbox(bookmark.email)) {
            CollectionUtils.hide(overflowControl);
        } else {
            CollectionUtils.show(overflowControl);
        }
    }

}
