/*
 * Contract for building the CloudHelper that matches a given HelperType.
 */
package com.jalnetor.clouds.helpers;

public interface HelperFactory {

	CloudHelper createHelper(HelperType type);

}
