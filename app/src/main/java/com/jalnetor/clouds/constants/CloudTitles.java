package com.jalnetor.clouds.constants;

import com.jalnetor.clouds.config.CloudTypes;

/**
 * The clouds' titles, by cloud number.
 */
public class CloudTitles {
	public static final String[] TITLES = CloudTypes.names;
}
