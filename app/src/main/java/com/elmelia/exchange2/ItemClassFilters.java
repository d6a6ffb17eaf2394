/*
 * Keeps two user lists of item classes in Preferences, one to hide and one to show. Getters read
 * Preferences.get() through CommonHelpers.copyToList. Each mutator opens Preferences.edit(),
 * changes the list and calls save(), so every change persists at once. clearCaches resets
 * listeners and tracking state without touching either list.
 */
package com.elmelia.exchange2;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.ResetListener;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.StatusListener;

import java.util.List;

public class ItemClassFilters {
	public static List<String> getHiddenItemClasses() {
		return CommonHelpers.copyToList(Preferences.get().itemClassesToHide);
	}

	public static void replaceHiddenItemClass(String oldItemClass, String newItemClass) {
		Preferences p = Preferences.edit();
		AppHelper.replaceItem(p.itemClassesToHide, oldItemClass, newItemClass);
		p.save();
	}

	/**
	 * Replaces the whole list with the given entries in a single save.
	 */
	public static void setHiddenItemClasses(List<String> itemClasses) {
		Preferences p = Preferences.edit();
		p.itemClassesToHide.clear();
		p.itemClassesToHide.addAll(itemClasses);
		p.save();
	}

	/**
	 * Removes the first equal entry before appending, so an existing class moves to the end
	 * instead of appearing twice; [A, B] plus A gives [B, A].
	 */
	private static void addUniqueItemClass(List<String> itemClasses, String itemClass) {
		CommonHelpers.removeFirstEqual(itemClasses, itemClass);
		itemClasses.add(itemClass);
	}

	public static boolean isHiddenItemClass(String itemClass) {
		// Matching ignores case, so "IPM.Note" matches a stored "ipm.note".
		return CommonHelpers.containsIgnoreCase(Preferences.get().itemClassesToHide, itemClass);
	}

	public static List<String> getShownItemClasses() {
		return CommonHelpers.copyToList(Preferences.get().itemClassesToShow);
	}

	public static void replaceShownItemClass(String oldItemClass, String newItemClass) {
		Preferences p = Preferences.edit();
		AppHelper.replaceItem(p.itemClassesToShow, oldItemClass, newItemClass);
		p.save();
	}

	public static void setShownItemClasses(List<String> itemClasses) {
		Preferences p = Preferences.edit();
		p.itemClassesToShow.clear();
		p.itemClassesToShow.addAll(itemClasses);
		p.save();
	}

	public static boolean isShownItemClass(String itemClass) {
		return CommonHelpers.containsIgnoreCase(Preferences.get().itemClassesToShow, itemClass);
	}

	public static void clearCaches() {
		// Notifies the ResetListener, invalidates tracking while holding FolderCounter.LOCK so it
		// cannot interleave with code holding that lock, then tells the StatusListener to reset.
		AppHelper.getService(ResetListener.class).onEvent();
		synchronized (FolderCounter.LOCK) {
			TrackingOperations.invalidateAll();
		}
		CommonHelpers.getService(StatusListener.class).onReset();
	}

	public static void addHiddenItemClass(String itemClass) {
		Preferences p = Preferences.edit();
		// Appends with no duplicate check, unlike addHiddenItemClassUnique.
		p.itemClassesToHide.add(itemClass);
		p.save();
	}

	public static void addShownItemClass(String itemClass) {
		Preferences p = Preferences.edit();
		p.itemClassesToShow.add(itemClass);
		p.save();
	}

	public static void addHiddenItemClassUnique(String itemClass) {
		Preferences p = Preferences.edit();
		addUniqueItemClass(p.itemClassesToHide, itemClass);
		p.save();
	}

	public static void addShownItemClassUnique(String itemClass) {
		Preferences p = Preferences.edit();
		addUniqueItemClass(p.itemClassesToShow, itemClass);
		p.save();
	}
}
