/*
 * Eagerly created shared cache of all section rows, loaded once when the instance is built; reads
 * go through the same lock that guards the list swap.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.CommonHelpers.copyToList;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import com.elmelia.database.rows.SectionRow;

import java.util.List;

public class SectionCache {

    private static SectionCache instance = new SectionCache();

    private List<SectionRow> sections = newArrayList();

    public SectionCache() {
        reload();
    }

    public static final SectionCache getInstance() {
        return instance;
    }

    /**
     * Loads outside the lock and swaps the reference inside it, so readers never wait for the
     * load.
     */
    private void reload() {
        List<SectionRow> sections = SectionRow.loadAll();
        synchronized (this) {
            this.sections = sections;
        }
    }

    /**
     * Returns copyToList's result, taken under the lock so a concurrent swap cannot interleave.
     */
    public List<SectionRow> getSections() {
        synchronized (this) {
            return copyToList(sections);
        }
    }

}
