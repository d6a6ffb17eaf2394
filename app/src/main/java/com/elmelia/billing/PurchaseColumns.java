/*
 * Column names of the Purchases table; COLUMNS keeps the order in which PurchasesTable.readItem
 * reads them.
 */
package com.elmelia.billing;

import com.jalnetor.commons.utils.CollectionUtils;

public interface PurchaseColumns {
	String ID = "id";

	String ITEM_TYPE = "itemType";
	String ORIGINAL_JSON = "originalJson";
	String SIGNATURE = "signature";

	String[] COLUMNS = CollectionUtils.asArray(new String[] { //
			ID, //
					ITEM_TYPE, //
					ORIGINAL_JSON, //
					SIGNATURE, //
			});

}
