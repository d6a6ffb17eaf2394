package com.jalnetor.commons.binding;

import java.util.List;

/**
 * Told the items a list model holds, when it is set and each time they are replaced.
 */
public interface ItemsListener {
	void onItemsChanged(List<?> items);
}
