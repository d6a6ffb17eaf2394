/*
 * Static helpers the file list uses for ordering, filtering and layout. The File comparator puts
 * folders before files and orders names of the same kind with compareNames. matchesFilter applies
 * the display mode and the filters that BrowseOptions prepares. The layout helpers derive pixel
 * sizes from the display metrics, the text size preference and dp conversions.
 */
package com.jalnetor.filebrowser.format;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewParent;

import com.jalnetor.R;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.filebrowser.entity.BrowseOptions;
import com.jalnetor.filebrowser.preference.FileBrowserPreferences;
import com.jalnetor.filebrowser.util.DisplayInfo;
import com.jalnetor.commons.utils.FileNameUtils;
import com.jalnetor.filebrowser.util.ViewUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.File;
import java.util.Comparator;
import java.util.List;

public class FileListHelper {

	public static int getBottomInset(View v) {

		// Climbs the parents until it reaches the view with id fbrowse_layout_main or runs out of
		// View parents. Only ancestors are tested, never the starting view itself.
		do {
			ViewParent parent = v.getParent();
			if (parent instanceof View && parent != null) {
				v = (View) parent;
			} else {
				break;
			}
		} while (v.getId() != R.id.fbrowse_layout_main);

		int inset = 0;

		int parentTop = v.getTop();

		// An inset is reported only when that ancestor is below the top. For example, a screen of
		// 1920 px and a measured height of 1700 px give 220, and an ancestor as tall as the screen
		// or taller gives 0.
		if (parentTop > 0) {
			int screenHeight = DisplayInfo.getDisplayMetrics().heightPixels;
			int parentHeight = v.getMeasuredHeight();

			if (parentTop > 0) {
				if (screenHeight > parentHeight) {
					inset = screenHeight - parentHeight;
				}
			}
		}

		return inset;
	}

	public static int compareNames(String a, String b) {
		int min = Math.min(a.length(), b.length());

		// Lowercasing makes the comparison ignore case. For example, "abc" against "ABD" gives -1
		// at index 2, and "ab" against "abc" falls through to the length test and also gives -1.
		a = a.toLowerCase();
		b = b.toLowerCase();

		for (int i = 0; i < min; i++) {
			char chA = a.charAt(i);
			char chB = b.charAt(i);

			if (chA < chB)
				return -1;
			if (chA > chB)
				return 1;
		}

		int res = a.length() - b.length();
		if (res > 0)
			res = 1;
		else if (res < 0)
			res = -1;
		return res;
	}

	public static Point measureLabels(List<String> labels) {
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(FileBrowserPreferences.getInstance().getTextSize());

		Point point = new Point();

		int left = 0;
		Rect bounds = new Rect();
		for (String label : labels) {
			paint.getTextBounds(label, 0, label.length(), bounds);
			// Only the widest label is kept, because point.x is overwritten below with that width
			// plus 73 dp of padding.
			int w = point.x = bounds.width();
			if (w > left) {
				left = w;
			}
		}

		int padding = ViewUtils.dpToPixels(73);

		point.x = left + padding;

		int densityDpi = DisplayInfo.getDensityDpi();
		// Row height is 36 dp at density 120 and 35 dp at any other density, converted to pixels.
		int fileRowHeight = densityDpi == 120 ? 36 : 35;

		fileRowHeight = ViewUtils.dpToPixels(fileRowHeight);

		point.y = fileRowHeight;

		return point;
	}

	private static Comparator<File> fileComparator;

	public static Comparator<File> getFileComparator() {
		// Built on the first call and cached in a static field, then shared by every later caller.
		if (fileComparator == null) {

			fileComparator = new Comparator<File>() {

				private int compareFiles(File fileA, File fileB) {
					boolean folderB = fileB.isDirectory();
					boolean folderA = fileA.isDirectory();

					// A file compared with a folder returns 1 and a folder compared with a file
					// returns -1, so folders come first.
					if (folderB && !folderA) {
						return 1;
					}

					if (folderB == folderA) {
						return FileListHelper.compareNames(fileA.getName(), fileB.getName());
					}

					return -1;
				}

				@Override
				public int compare(File a, File b) {
					return compareFiles(a, b);
				}

			};
		}

		return fileComparator;
	}

	/**
	 * both null = same
	 * */
	public static boolean isSamePath(FolderItem a, FolderItem b) {
		if (a == null && b == null) {
			return true;
		}

		if (a == null || b == null) {
			return false;
		}

		return a.path.equals(b.path);
	}

	public static boolean matchesFilter(BrowseOptions filter, boolean isFolder, String fileName) {

		/*
		 * Folder
		 */
		if (isFolder) {
			// Folders pass only in display modes 3 and 2, and the type and extension filters never
			// apply to them.
			switch (filter.displayMode) {
			case 3:
			case 2:
				return true;
			}
			return false;
		}

		/*
		 * File
		 */
		if (filter.contentTypeFilter == null && filter.extensionFilter == null) {
			return true;
		}

		// The two filters are alternatives: a match on an extension accepts the file at once, and
		// if no extension matches, the type filter still decides.
		if (filter.extensionFilter != null) {
			for (String test : filter.extensionFilter) {
				if (fileName.endsWith(test)) {
					return true;
				}
			}
		}

		if (filter.contentTypeFilter != null) {
			String ext = FileNameUtils.getExtension(fileName);
			// A name without an extension fails whenever a type filter is set.
			if (StringUtils.isNullOrEmpty(ext)) {
				return false;
			} else {
				// Passes when the extension text contains the stored type filter as a substring.
				return ext.contains(filter.contentTypeFilter);
			}
		}

		return false;
	}
}
