/*
 * Hosts the theme and accent pages in a tab pager. It snapshots accent, theme and both custom
 * colours on creation and, on destroy, runs AppHelper.initUi only if any of them changed. Back
 * presses go to the accent page's colour picker once it exists.
 */
package com.elmelia.activity.theme;

import android.os.Bundle;

import com.jalnetor.activity.CancelSource;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.FragmentPagerHost;
import com.elmelia.MdFragment;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.theme.TabColors;

public class ThemesActivity extends MdActivityStyled {

    private FragmentPagerHost<MdActivity, MdFragment> pagerAdapter;
    public AccentFragment_v1 accentFragment;

    private int originalAccent;
    private int originalTheme;
    private Integer originalPrimary;
    private Integer originalPrimaryDark;

    /**
     * Page ids come from ++page, giving 1 and 2. The accent fragment is kept in a field so
     * BaseFragment and onCancelBack can reach it.
     */
    public void initPages() {
        pagerAdapter = new FragmentPagerHost<MdActivity, MdFragment>(this);

        int page = 0;

        pagerAdapter.addFragment(++page, CommonHelpers.toUpperCase(Strings.themeTabTitle()), new BaseFragment());
        pagerAdapter.addFragment(++page, CommonHelpers.toUpperCase(Strings.accentTabTitle()), accentFragment = new AccentFragment_v1());

        pagerAdapter.setUp();
        TabColors.styleTabIndicator(pagerAdapter.getIndicator());
    }

    @Override
    protected boolean onCancelBack(CancelSource cancelSource) {
        // Default back handling applies until the accent page has built its picker.
        if (accentFragment == null || accentFragment.colorPicker == null) {
            return super.onCancelBack(cancelSource);
        }
        return accentFragment.colorPicker.goBack(cancelSource);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance finishes and relaunches with the same intent, so the snapshot and
        // fragment fields are rebuilt from scratch.
        if (savedInstanceState != null) {
            finish();
            startActivity(getIntent());
            return;
        }

        Preferences p = Preferences.d();
        originalAccent = p.accent;
        originalTheme = p.theme;
        originalPrimary = p.colorPrimary;
        originalPrimaryDark = p.colorPrimaryDark;

        setContentView(R.layout.md_tabs);
        initPages();
        AppHelper.applyScale(this);
        UiHelper.setDialogBackground(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Preferences p = Preferences.d();
        // notEquals compares the nullable Integer colours, where a null means no custom colour.
        boolean changed = (originalTheme != p.theme || originalAccent != p.accent || CommonHelpers.notEquals(originalPrimary, p.colorPrimary) || CommonHelpers.notEquals(originalPrimaryDark, p.colorPrimaryDark));

        if (changed)
            AppHelper.initUi();
    }

}
