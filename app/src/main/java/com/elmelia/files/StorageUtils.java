/*
 * Exposes the static helpers of CommonHelpers under this package, adding no members.
 */
package com.elmelia.files;

import com.jalnetor.commons.utils.CommonHelpers;

public class StorageUtils extends CommonHelpers {
}
