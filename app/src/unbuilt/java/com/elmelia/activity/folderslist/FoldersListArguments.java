/*
 * Carries the folders screen's launch parameters between a Bundle and public fields. fromBundle
 * and toBundle use the same keys, so values survive a round trip.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FoldersListArguments implements Cloneable {
	public static FoldersListArguments fromFragment(Fragment fragment) {
		return fromBundle(fragment.getArguments());
	}

	public static FoldersListArguments fromActivity(Activity activity) {
		return fromBundle(activity.getIntent().getExtras());
	}

	/**
	 * The bundle must not be null. Missing keys give null strings, -1 for RequestCode, 0 for Mode
	 * and 0 for the other ints, because these are the getInt defaults.
	 */
	private static FoldersListArguments fromBundle(Bundle b) {
		FoldersListArguments args = new FoldersListArguments();

		args.email = b.getString("Email");
		args.path = b.getString("Path");
		args.requestCode = b.getInt("RequestCode", -1);
		args.mode = b.getInt("Mode", 0);
		args.cookie = b.getInt("Cookie");

		args.foldersToShow = b.getInt("FoldersToShow");
		args.tab = (FolderTab) b.getSerializable("Tab");
		args.position = b.getInt("Position");
		return args;
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();

		bundle.putString("Email", email);
		bundle.putString("Path", path);
		bundle.putInt("RequestCode", requestCode);
		bundle.putInt("Mode", mode);
		bundle.putInt("Cookie", cookie);

		bundle.putInt("FoldersToShow", foldersToShow);
		bundle.putSerializable("Tab", tab);
		bundle.putInt("Position", position);

		return bundle;
	}

	public String email;
	public String path;
	public int requestCode;
	/**
	 * 0 - view messages; any other mode hands the selected folder back to the activity.
	 */
	public int mode;
	public int cookie;
	/**
	 * A bit set read by FoldersListPresenter2: 1, 2, 4 and 8 each turn on one folder source.
	 */
	public int foldersToShow;
	public FolderTab tab;
	public int position;
	/**
	 * Object.clone gives a shallow copy; the exception cannot occur because the class implements
	 * Cloneable.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
