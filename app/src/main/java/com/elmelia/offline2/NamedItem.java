/*
 * Named, selectable item with a group key, plus helpers that collect names and group items by key.
 */
package com.elmelia.offline2;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.sync.KeyFunc;

import java.util.List;
import java.util.Map;

public class NamedItem {
    public String name;
    public boolean selected;
    public String groupKey;

    /**
     * Null input gives null output; names keep list order, and null names are copied as null.
     */
    public static String[] extractNames(List<NamedItem> _items) {
        if (_items == null) {
            return null;
        }
        String[] names = new String[_items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = _items.get(i).name;
        }
        return names;
    }

    public static Map<String, List<NamedItem>> groupByKey(List<NamedItem> _list) {
        return CollectionUtils.groupBy(_list, new KeyFunc<NamedItem>() {
            @Override
            public String keyOf(NamedItem _item) {
                return _item.groupKey;
            }
        });
    }
}
