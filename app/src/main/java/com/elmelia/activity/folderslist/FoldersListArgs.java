/*
 * Carries the folder list's launch options and moves them in and out of a Bundle, read from a
 * fragment's arguments or an activity's intent extras. Both directions use the same key strings,
 * so reading back the output of toBundle restores every field. TabRouter clones one instance per
 * navigation.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FoldersListArgs implements Cloneable {
    public String email;
    public String path;
    public String name;
    public int requestCode;
    public int mode;
    public int cookie;
    public int foldersToShow;
    public FolderListTab tab;
    public int position;

    public static FoldersListArgs fromFragment(Fragment target) {
        return fromBundle(target.getArguments());
    }

    public static FoldersListArgs fromActivity(Activity target) {
        return fromBundle(target.getIntent().getExtras());
    }

    /**
     * props must be non-null. A missing string or Tab key gives null. A missing int gives 0,
     * except RequestCode, which defaults to -1, and Mode, which defaults to MODE_ALL.
     */
    private static FoldersListArgs fromBundle(Bundle props) {
        FoldersListArgs result = new FoldersListArgs();
        result.email = props.getString("Email");
        result.path = props.getString("Path");
        result.name = props.getString("Name");
        result.requestCode = props.getInt("RequestCode", -1);
        result.mode = props.getInt("Mode", FolderListModes.MODE_ALL);
        result.cookie = props.getInt("Cookie");
        result.foldersToShow = props.getInt("FoldersToShow");
        result.tab = (FolderListTab) props.getSerializable("Tab");
        result.position = props.getInt("Position");
        return result;
    }

    public Bundle toBundle() {
        Bundle props = new Bundle();
        props.putString("Email", email);
        props.putString("Path", path);
        props.putString("Name", name);
        props.putInt("RequestCode", requestCode);
        props.putInt("Mode", mode);
        props.putInt("Cookie", cookie);
        props.putInt("FoldersToShow", foldersToShow);
        props.putSerializable("Tab", tab);
        props.putInt("Position", position);
        return props;
    }

    /**
     * Object.clone copies each field. That is enough here because every field is a primitive, a
     * String or an enum constant. The catch can only rethrow, since the class implements
     * Cloneable.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException x) {
            throw new RuntimeException(x);
        }
    }
}
