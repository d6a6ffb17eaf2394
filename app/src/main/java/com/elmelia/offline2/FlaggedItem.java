/*
 * Flag state of one message number plus a group key, with helpers that group items by that key and
 * turn their numbers into strings.
 */
package com.elmelia.offline2;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.sync.KeyFunc;

import java.util.List;
import java.util.Map;

public class FlaggedItem {
    public int number;
    public boolean seen;
    public boolean answered;
    public boolean flagged;
    public boolean draft = false;
    public boolean deleted = false;
    public boolean junk = false;
    public String groupKey;

    public static Map<String, List<FlaggedItem>> groupByKey(FlaggedItem[] _list) {
        return CollectionUtils.groupBy(_list, new KeyFunc<FlaggedItem>() {
            @Override
            public String keyOf(FlaggedItem _item) {
                return _item.groupKey;
            }
        });
    }

    /**
     * Returns null for null input and an empty array for an empty list; items numbered 5 and 12
     * become {"5", "12"}, in list order.
     */
    public static String[] extractNumbers(List<FlaggedItem> _items) {
        if (_items == null) {
            return null;
        }
        String[] numbers = new String[_items.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = _items.get(i).number + "";
        }
        return numbers;
    }

}
