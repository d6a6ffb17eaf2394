package com.jalnetor.internal.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Describes an Intent along with a label and icon that can be displayed for it.
 */
public class LabeledIntent extends Intent {

	/**
	 * Each constructor sets one label source: a labelRes with a null nonLocalizedLabel, or a
	 * nonLocalizedLabel with labelRes 0.
	 */
	private String packageName;
	private int labelRes;
	private CharSequence nonLocalizedLabel;
	private int icon;

	/**
	 * Create a new LabeledIntent from a reference to a labeled application
	 * resource.
	 * 
	 * @param sourcePackage
	 *            The package from which the label and icon resources are
	 *            loaded.
	 * @param labelRes
	 *            The resource identifier containing the descriptive label to
	 *            display.
	 * @param icon
	 *            The resource identifier containing the icon to display.
	 */
	public LabeledIntent( String sourcePackage, int labelRes, int icon ) {
		// Constructors without origIntent start from an empty Intent and add only the label and
		// icon data.
		this.packageName = sourcePackage;
		this.labelRes = labelRes;
		this.nonLocalizedLabel = null;
		this.icon = icon;
	}

	/**
	 * Create a new LabeledIntent from an Intent with a reference to a labeled
	 * application resource.
	 * 
	 * @param origIntent
	 *            The Intent to copy.
	 * @param sourcePackage
	 *            The package from which the label and icon resources are
	 *            loaded.
	 * @param labelRes
	 *            The resource identifier containing the descriptive label to
	 *            display.
	 * @param icon
	 *            The resource identifier containing the icon to display.
	 */
	public LabeledIntent( Intent origIntent, String sourcePackage, int labelRes, int icon ) {
		// The copy keeps the original Intent's action, data and extras. The label and icon are
		// added on top.
		super( origIntent );
		this.packageName = sourcePackage;
		this.labelRes = labelRes;
		this.nonLocalizedLabel = null;
		this.icon = icon;
	}

	/**
	 * Create a new LabeledIntent with a label and an icon resource.
	 * 
	 * @param sourcePackage
	 *            The package from which the icon resource is loaded.
	 * @param nonLocalizedLabel
	 *            The label to display.
	 * @param icon
	 *            The icon to display.
	 */
	public LabeledIntent( String sourcePackage, CharSequence nonLocalizedLabel, int icon ) {
		this.packageName = sourcePackage;
		this.labelRes = 0;
		this.nonLocalizedLabel = nonLocalizedLabel;
		this.icon = icon;
	}

	/**
	 * Create a new LabeledIntent from a base Intent with a label and an icon
	 * resource.
	 * 
	 * @param origIntent
	 *            The Intent to copy.
	 * @param sourcePackage
	 *            The package from which the icon resource is loaded.
	 * @param nonLocalizedLabel
	 *            The label to display.
	 * @param icon
	 *            The icon to display.
	 */
	public LabeledIntent( Intent origIntent, String sourcePackage, CharSequence nonLocalizedLabel, int icon ) {
		super( origIntent );
		this.packageName = sourcePackage;
		this.labelRes = 0;
		this.nonLocalizedLabel = nonLocalizedLabel;
		this.icon = icon;
	}

	/**
	 * Return the name of the package from which the label and icon resources
	 * are loaded.
	 * 
	 * @return Returns the name of the package.
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * Return the resource identifier of the label.
	 * 
	 * @return Returns the resource identifier of the label, or 0 if it doesn't
	 *         have one.
	 */
	public int getLabelRes() {
		return labelRes;
	}

	/**
	 * Load the label assigned to this LabeledIntent. If a label is associated
	 * with this LabeledIntent, that is returned; otherwise, null is returned.
	 * 
	 * @return the label
	 */
	public CharSequence loadLabel( PackageManager pm ) {
		// A nonLocalizedLabel always wins over labelRes. The resource is looked up only with a
		// nonzero id and a non-null package name. Otherwise, or if the lookup finds nothing, the
		// result is null.
		CharSequence label = null;
		if( nonLocalizedLabel != null ) {
			label = nonLocalizedLabel;
		} else if( labelRes != 0 && getPackageName() != null ) {
			label = pm.getText( getPackageName(), labelRes, null );
			if( label != null ) {
				return label;
			}
		}

		return label;
	}

	/**
	 * Load the icon assigned to this LabeledIntent. If an icon is associated
	 * with this LabeledIntent, that is returned; otherwise, null is returned.
	 * 
	 * @return the icon
	 */
	public Drawable loadIcon( PackageManager pm ) {
		// Same rule as loadLabel: a nonzero icon id and a package name are both required, else
		// null.
		if( icon != 0 && getPackageName() != null ) {
			Drawable dr = pm.getDrawable( getPackageName(), icon, null );
			if( dr != null ) {
				return dr;
			}
		}

		return null;
	}

	/**
	 * Return the label text that this Intent is associated with.
	 * 
	 * @return Returns the label text, or null if it doesn't have one.
	 */
	public CharSequence getNonLocalizedLabel() {
		return nonLocalizedLabel;
	}

	/**
	 * Return the icon resource identifier for this Intent.
	 * 
	 * @return The icon's resource identifier, or 0 if there is not icon.
	 */
	public int getIcon() {
		return icon;
	}

	/**
	 * Create a LabeledIntent from the data in a Parcel that was previously
	 * written with {@link #writeToParcel}.
	 * 
	 * @param p
	 *            The Parcel containing the previously written LabeledIntent.
	 */
	protected LabeledIntent( Parcel p ) {
		// The Intent's no-argument constructor runs first. readFromParcel then fills in both the
		// Intent state and the fields below.
		readFromParcel( p );
	}

	/**
	 * Restore the state of a LabeledIntent from a Parcel that was previously
	 * written with {@link #writeToParcel}.
	 * 
	 * @param in
	 *            The Parcel containing the previous written LabeledIntent,
	 */
	@Override
	public void readFromParcel( Parcel in ) {
		// The read order must match writeToParcel exactly: Intent state, packageName, labelRes,
		// label, icon. Changing one side alone misreads every later field.
		super.readFromParcel( in );

		packageName = in.readString();
		labelRes = in.readInt();
		// The label goes through the TextUtils char-sequence format, so styled text keeps its
		// spans. Reading it with readString would break the order.
		nonLocalizedLabel = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel( in );
		icon = in.readInt();
	}

	/**
	 * Save a LabeledIntent to a Parcel, along with all of its state.
	 * 
	 * @param out
	 *            The Parcel in which the LabeledIntent should be written.
	 * @param flags
	 *            Additional flags about how the Intent should be written.
	 */
	@Override
	public void writeToParcel( Parcel out, int flags ) {
		// Intent state is written first; readFromParcel relies on this order.
		super.writeToParcel( out, flags );

		out.writeString( packageName );
		out.writeInt( labelRes );
		TextUtils.writeToParcel( nonLocalizedLabel, out, flags );
		out.writeInt( icon );
	}

	/**
	 * Parcelable Creator object for LabeledIntent
	 */
	public static final Parcelable.Creator<LabeledIntent> CREATOR = new Parcelable.Creator<LabeledIntent>() {
		// Rebuilds a LabeledIntent rather than a plain Intent, so the label and icon survive a
		// parcel round trip.
		@Override
		public LabeledIntent createFromParcel( Parcel in ) {
			return new LabeledIntent( in );
		}

		@Override
		public LabeledIntent[] newArray( int size ) {
			return new LabeledIntent[ size ];
		}
	};
}
