package com.elmelia.internal.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Intent that carries a custom label and icon, used when choosing
 * from multiple available activities.
 */
public class LabeledIntent extends Intent {
	/** Source package that provides the label and icon. */
	private String sourcePackage;

	/** Label resource in source package. */
	private int labelResource;

	/** Non-localized label for display. */
	private CharSequence nonLocalizedLabel;

	/** Icon resource in source package. */
	private int icon;

	/**
	 * Create a labeled intent from a base intent, a source package
	 * and the resources to use as the label and icon.
	 * 
	 * @param baseIntent Intent to copy.
	 * @param sourcePackage Name of the application providing the icon
	 *            and label for this target.
	 * @param labelRes Label string resource in sourcePackage.
	 * @param icon Icon resource in sourcePackage.
	 */
	public LabeledIntent(Intent baseIntent, String sourcePackage,
	        int labelRes, int icon) {
		// Copies the base intent; the label and icon fields below belong to this class alone.
		super(baseIntent);
		this.sourcePackage = sourcePackage;
		labelResource = labelRes;
		nonLocalizedLabel = null;
		this.icon = icon;
	}

	/**
	 * Create a labeled intent from a base intent, a source package,
	 * a non-localized label and an icon resource.
	 * 
	 * @param baseIntent Intent to copy.
	 * @param sourcePackage Name of the application providing the icon
	 *            for this target.
	 * @param text Non-localized text to display to the user
	 *            as the label for this target.
	 * @param icon Icon resource in sourcePackage.
	 */
	public LabeledIntent(Intent baseIntent, String sourcePackage,
	        CharSequence text, int icon) {
		super(baseIntent);
		this.sourcePackage = sourcePackage;
		// Zero means no label resource, so loadLabel never asks the package manager for it.
		labelResource = 0;
		nonLocalizedLabel = text;
		this.icon = icon;
	}

	/**
	 * Create a labeled intent from a source package and the resources
	 * to use as the label and icon.
	 * 
	 * @param sourcePackage Name of the application providing the icon
	 *            and label for this target.
	 * @param labelRes Label string resource in sourcePackage.
	 * @param icon Icon resource in sourcePackage.
	 */
	public LabeledIntent(String sourcePackage, int labelRes, int icon) {
		super();
		this.sourcePackage = sourcePackage;
		labelResource = labelRes;
		nonLocalizedLabel = null;
		this.icon = icon;
	}

	/**
	 * Create a labeled intent from a source package, a non-localized
	 * label and an icon resource.
	 * 
	 * @param sourcePackage Name of the application providing the icon
	 *            for this target.
	 * @param text Non-localized text to display to the user as the
	 *            label for this choice.
	 * @param icon Icon resource in sourcePackage.
	 */
	public LabeledIntent(String sourcePackage, CharSequence text, int icon) {
		super();
		this.sourcePackage = sourcePackage;
		labelResource = 0;
		nonLocalizedLabel = text;
		this.icon = icon;
	}

	public String getSourcePackage() {
		return sourcePackage;
	}

	public int getLabelResource() {
		return labelResource;
	}

	public CharSequence getNonLocalizedLabel() {
		return nonLocalizedLabel;
	}

	public int getIcon() {
		return icon;
	}

	/**
	 * Retrieve the label for this item. If the non-localized label is
	 * set, it is returned. Otherwise, if the label resource is set, it
	 * is loaded from sourcePackage.
	 * 
	 * @param pm PackageManager to use to load the label resource if
	 *            necessary.
	 * @return the label, or null if none is available.
	 */
	public CharSequence loadLabel(PackageManager pm) {
		// The non-localized label takes precedence; the resource is only looked up when it is
		// null.
		if (nonLocalizedLabel != null) {
			return nonLocalizedLabel;
		}
		// Resource id 0 or a null package means nothing to load, so the result is null.
		if (labelResource != 0 && sourcePackage != null) {
			CharSequence label = pm.getText(sourcePackage, labelResource,
			        null);
			if (label != null) {
				return label;
			}
		}
		return null;
	}

	/**
	 * Retrieve the icon for this item. If the icon resource is set,
	 * loads the drawable for it from sourcePackage. If the icon
	 * resource is not set or the drawable can not be found, returns
	 * null.
	 * 
	 * @param pm PackageManager to use to load the icon resource.
	 * @return Drawable containing this item's icon.
	 */
	public Drawable loadIcon(PackageManager pm) {
		// Icon 0 or a null package yields null; callers must supply any fallback icon themselves.
		if (icon != 0 && sourcePackage != null) {
			Drawable dr = pm.getDrawable(sourcePackage, icon, null);
			if (dr != null) {
				return dr;
			}
		}
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelableFlags) {
		// The write order must match readFromParcel exactly: base intent, package, label resource,
		// label text, icon.
		super.writeToParcel(dest, parcelableFlags);
		dest.writeString(sourcePackage);
		dest.writeInt(labelResource);
		TextUtils.writeToParcel(nonLocalizedLabel, dest, parcelableFlags);
		dest.writeInt(icon);
	}

	/**
	 * Create a LabeledIntent from a parcel that was previously created
	 * with writeToParcel.
	 * 
	 * @param in The parcel to read this intent from.
	 */
	protected LabeledIntent(Parcel in) {
		// Delegates to readFromParcel so both ways of reading share one field order.
		this.readFromParcel(in);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		sourcePackage = in.readString();
		labelResource = in.readInt();
		// Pairs with TextUtils.writeToParcel in writeToParcel; the two must change together.
		nonLocalizedLabel = TextUtils.CHAR_SEQUENCE_CREATOR
		        .createFromParcel(in);
		icon = in.readInt();
	}

	/**
	 * Parcelable looks up this field by name to rebuild a LabeledIntent rather than a plain
	 * Intent.
	 */
	public static final Parcelable.Creator<LabeledIntent> CREATOR 
	= new LabeledIntentCreator();
}
