/*
 * Describes the Box provider to CloudInfo with the number 1 and the BoxCloud class.
 */
package com.jalnetor.clouds.box.config;

import com.jalnetor.clouds.box.BoxCloud;
import com.jalnetor.clouds.info.CloudInfo;

public class BoxProviderInfo extends CloudInfo {

	protected BoxProviderInfo() {

		super(1, BoxCloud.class);
	}
}
