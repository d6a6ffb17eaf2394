/*
 * Describes one cloud type: numeric id, display name, optional icon resource and the CloudBase2
 * class to instantiate. The short constructor looks the name up in CloudTypes.names by id.
 * newCloud instantiates the class reflectively with its no-argument constructor, tracking any
 * failure and rethrowing it as RuntimeException.
 */
package com.jalnetor.clouds.info;

import static com.jalnetor.commons.utils.CommonHelpers.getAppContext;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.commons.diagnostic.Track;

public abstract class CloudInfo {

	public final int id;
	public final String name;
	private int iconRes;
	protected final Class<? extends CloudBase2> cloudClass;

	protected CloudInfo(int aId, Class<? extends CloudBase2> aCloudClass) {
		this(aId, CloudTypes.names[aId], aCloudClass);
	}

	protected CloudInfo(int aId, String aName, Class<? extends CloudBase2> aCloudClass) {
		id = aId;
		name = aName;
		cloudClass = aCloudClass;
	}

	public CloudBase2 newCloud() {
		try {
			return cloudClass.newInstance();
		} catch (Exception e) {
			Track.it(e);
			throw new RuntimeException(e);
		}
	}

	protected void setIconRes(int aIconRes) {
		iconRes = aIconRes;
	}

	public Class<? extends CloudBase2> getCloudClass() {
		return cloudClass;
	}

	public Drawable getIcon() {
		// An icon resource of 0 means none was set, so no drawable is loaded and null is returned.
		return iconRes == 0 ? null : ContextCompat.getDrawable(getAppContext(), iconRes);
	}

}
