/*
 * Offers a light/dark choice as two full-width rows. A click stores theme 1 for light or 2 for
 * dark, moves the check mark, and asks the host ThemesActivity's accent page to refresh. checkIcon
 * is chosen once when the view is built and reused by every later check update.
 */
package com.elmelia.activity.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.MdFragment;
import com.elmelia.R;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.preferences.Preferences;

public class BaseFragment extends MdFragment {

    private TextView darkOption;
    private TextView lightOption;
    private Drawable checkIcon;

    /**
     * Width -1 is MATCH_PARENT, so each option spans the column at a fixed 64dp height.
     */
    private TextView createOption(Context context, LayoutBuilder layoutBuilder, String title) {
        int height = DimensionUtils.dipToPx(64);
        int paddingHorizontal = DimensionUtils.dipToPx(24);
        return (TextView) LayoutBuilder.addChild(layoutBuilder, new TextView(context))
                .setWidth(-1)
                .setHeight(height)
                .paddingLeft(paddingHorizontal)
                .paddingRight(paddingHorizontal)
                .gravity(Gravity.CENTER_VERTICAL)
                .text(title)
                .backgroundResource(R.drawable.simple_clickable)
                .getView();
    }

    /**
     * Uses the end compound drawable slot, and passing null removes the mark.
     */
    private void showCheckIcon(TextView tv, boolean show) {
        Drawable d = show ? checkIcon : null;
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();

        // The icon variant follows Preferences.j() at view creation and is not picked again after
        // a theme change here.
        if (Preferences.j()) {
            checkIcon = getResources().getDrawable(R.drawable.ic_ab_done_holo_light);
        } else {
            checkIcon = getResources().getDrawable(R.drawable.ic_ab_done_holo_dark);
        }

        LayoutBuilder layoutBuilder = LayoutBuilder.wrap(new LinearLayout(context)).orientation(LinearLayout.VERTICAL);

        lightOption = createOption(context, layoutBuilder, "Light");
        darkOption = createOption(context, layoutBuilder, "Dark");

        CommonHelpers.setClickListenerAll(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == lightOption) {
                    applyTheme(true);
                } else if (v == darkOption) {
                    applyTheme(false);
                } else {
                    // Only lightOption and darkOption receive this listener, so this branch runs
                    // only if it is attached to some other view.
                    throw new UnexpectedException();
                }
            }
        }, lightOption, darkOption);
        
        refreshChecks();
        
        return layoutBuilder.getView();
    }

    private void applyTheme(boolean isLight) {
        Preferences p = Preferences.c();
        if (isLight) {
            p.theme = 1;
        } else {
            p.theme = 2;
        }
        // The white accent (code 8) is not kept with the dark theme and falls back to code 1,
        // matching updateSelection hiding that tile when Preferences.j() is false.
        if (!isLight && p.accent == 8) {
            p.accent = 1;
        }
        p.e();
        refreshChecks();
        // The host may be absent, and its accent page may not exist yet, so both are checked
        // before refreshing the tiles.
        ThemesActivity activity = (ThemesActivity)CommonHelpers.getHostActivity(this);
        if (activity != null) {
	        AccentFragment_v1 accentFragment = activity.accentFragment;
	        if (accentFragment != null) {
	            accentFragment.updateSelection();
	        }
        }
    }

    /**
     * Clears both marks and then sets the one that Preferences.j() picks.
     */
    private void refreshChecks() {
        showCheckIcon(lightOption, false);
        showCheckIcon(darkOption, false);
        if (Preferences.j()) {
            showCheckIcon(lightOption, true);
        } else {
            showCheckIcon(darkOption, true);
        }
    }
}
