/*
 * Keys a NamedItem by its name; items that share a name share a key.
 */
package com.elmelia.mailstore;

import com.elmelia.offline2.NamedItem;
import com.elmelia.sync.KeyFunction;

class NameExtractor implements KeyFunction<NamedItem> {
    @Override
    public String keyOf(NamedItem i) {
        return i.name;
    }
}
