/*
 * Builds the two smile sets the editor offers as static constants, once, when the class is first
 * used. Each set holds an ordered list of SmileItem resource ids, its own SelectionModel and the
 * drawable id used as its tab icon. A smile's list index is both its grid position and the index
 * its selection model stores. The first set pairs each image with a preview image, while the
 * second uses single-id items. Because both sets are shared statics, a selection made in one
 * dialog stays in that set's model for later dialogs.
 */
package com.jalnetor.editor;

import com.jalnetor.DrawableResources;

import java.util.ArrayList;
import java.util.List;

public class SmileSets {

	/**
	 * Static finals are initialized in textual order when the class loads. Each builder uses only
	 * its own locals, so neither set depends on the other. An exception in either builder surfaces
	 * as ExceptionInInitializerError on the first use of the class.
	 */
	public static final SmileSet GOOGLE_FONTS_1 = createSet1();

	public static final SmileSet GOOGLE_FONTS_2 = createSet2();

	private static SmileSet createSet1() {
		SmileSet smileSet = new SmileSet();

		smileSet.smiles = buildSmileList1();
		// A separate model per set keeps selections apart, so index 3 selected in one tab does not
		// mark index 3 in the other.
		smileSet.selectionModel = new SelectionModel();
		// The tab icon is the first item's main image; this throws IndexOutOfBoundsException if
		// the list is ever empty.
		smileSet.tabIcon = smileSet.smiles.get(0).resourceId;

		return smileSet;
	}

	private static SmileSet createSet2() {
		SmileSet smileSet = new SmileSet();

		smileSet.smiles = buildSmileList2();
		smileSet.selectionModel = new SelectionModel();
		// This set takes the fallbackResourceId of its second item, at index 1, so the list must
		// keep at least two entries or class loading fails.
		smileSet.tabIcon = smileSet.smiles.get(1).fallbackResourceId;

		return smileSet;
	}

	/**
	 * Returns 38 items in display order. Each pairs a main drawable with a preview drawable, and
	 * SmileAdapter shows the main one unless its id is 0.
	 */
	private static List<SmileItem> buildSmileList1() {
		List<SmileItem> s = new ArrayList<SmileItem>();

		s.add(new SmileItem(DrawableResources.google_1_01, DrawableResources.google_1_01_preview));
		s.add(new SmileItem(DrawableResources.google_1_02, DrawableResources.google_1_02_preview));
		s.add(new SmileItem(DrawableResources.google_1_03, DrawableResources.google_1_03_preview));
		s.add(new SmileItem(DrawableResources.google_1_04, DrawableResources.google_1_04_preview));
		s.add(new SmileItem(DrawableResources.google_1_05, DrawableResources.google_1_05_preview));
		s.add(new SmileItem(DrawableResources.google_1_06, DrawableResources.google_1_06_preview));
		s.add(new SmileItem(DrawableResources.google_1_07, DrawableResources.google_1_07_preview));
		s.add(new SmileItem(DrawableResources.google_1_08, DrawableResources.google_1_08_preview));
		s.add(new SmileItem(DrawableResources.google_1_09, DrawableResources.google_1_09_preview));
		s.add(new SmileItem(DrawableResources.google_1_10, DrawableResources.google_1_10_preview));
		s.add(new SmileItem(DrawableResources.google_1_11, DrawableResources.google_1_11_preview));
		s.add(new SmileItem(DrawableResources.google_1_12, DrawableResources.google_1_12_preview));
		s.add(new SmileItem(DrawableResources.google_1_13, DrawableResources.google_1_13_preview));
		s.add(new SmileItem(DrawableResources.google_1_14, DrawableResources.google_1_14_preview));
		s.add(new SmileItem(DrawableResources.google_1_15, DrawableResources.google_1_15_preview));
		s.add(new SmileItem(DrawableResources.google_1_16, DrawableResources.google_1_16_preview));
		s.add(new SmileItem(DrawableResources.google_1_17, DrawableResources.google_1_17_preview));
		s.add(new SmileItem(DrawableResources.google_1_18, DrawableResources.google_1_18_preview));
		s.add(new SmileItem(DrawableResources.google_1_19, DrawableResources.google_1_19_preview));
		s.add(new SmileItem(DrawableResources.google_1_20, DrawableResources.google_1_20_preview));
		s.add(new SmileItem(DrawableResources.google_1_21, DrawableResources.google_1_21_preview));
		s.add(new SmileItem(DrawableResources.google_1_22, DrawableResources.google_1_22_preview));
		s.add(new SmileItem(DrawableResources.google_1_23, DrawableResources.google_1_23_preview));
		s.add(new SmileItem(DrawableResources.google_1_24, DrawableResources.google_1_24_preview));
		s.add(new SmileItem(DrawableResources.google_1_25, DrawableResources.google_1_25_preview));
		s.add(new SmileItem(DrawableResources.google_1_26, DrawableResources.google_1_26_preview));
		s.add(new SmileItem(DrawableResources.google_1_27, DrawableResources.google_1_27_preview));
		s.add(new SmileItem(DrawableResources.google_1_28, DrawableResources.google_1_28_preview));
		s.add(new SmileItem(DrawableResources.google_1_29, DrawableResources.google_1_29_preview));
		s.add(new SmileItem(DrawableResources.google_1_30, DrawableResources.google_1_30_preview));
		s.add(new SmileItem(DrawableResources.google_1_31, DrawableResources.google_1_31_preview));
		s.add(new SmileItem(DrawableResources.google_1_32, DrawableResources.google_1_32_preview));
		s.add(new SmileItem(DrawableResources.google_1_33, DrawableResources.google_1_33_preview));
		s.add(new SmileItem(DrawableResources.google_1_34, DrawableResources.google_1_34_preview));
		s.add(new SmileItem(DrawableResources.google_1_35, DrawableResources.google_1_35_preview));
		s.add(new SmileItem(DrawableResources.google_1_36, DrawableResources.google_1_36_preview));
		s.add(new SmileItem(DrawableResources.google_1_37, DrawableResources.google_1_37_preview));
		s.add(new SmileItem(DrawableResources.google_1_38, DrawableResources.google_1_38_preview));

		return s;
	}

	/**
	 * Returns 20 items built with the one-argument SmileItem constructor. Adding or reordering
	 * entries changes what each stored selection index points to, and which item supplies the tab
	 * icon.
	 */
	private static List<SmileItem> buildSmileList2() {
		List<SmileItem> s = new ArrayList<SmileItem>();

		s.add(new SmileItem(DrawableResources.google_2_01));
		s.add(new SmileItem(DrawableResources.google_2_02));
		s.add(new SmileItem(DrawableResources.google_2_03));
		s.add(new SmileItem(DrawableResources.google_2_04));
		s.add(new SmileItem(DrawableResources.google_2_05));
		s.add(new SmileItem(DrawableResources.google_2_06));
		s.add(new SmileItem(DrawableResources.google_2_07));
		s.add(new SmileItem(DrawableResources.google_2_08));
		s.add(new SmileItem(DrawableResources.google_2_09));
		s.add(new SmileItem(DrawableResources.google_2_10));
		s.add(new SmileItem(DrawableResources.google_2_11));
		s.add(new SmileItem(DrawableResources.google_2_12));
		s.add(new SmileItem(DrawableResources.google_2_13));
		s.add(new SmileItem(DrawableResources.google_2_14));
		s.add(new SmileItem(DrawableResources.google_2_15));
		s.add(new SmileItem(DrawableResources.google_2_16));
		s.add(new SmileItem(DrawableResources.google_2_17));
		s.add(new SmileItem(DrawableResources.google_2_18));
		s.add(new SmileItem(DrawableResources.google_2_19));
		s.add(new SmileItem(DrawableResources.google_2_20));

		return s;
	}
}
