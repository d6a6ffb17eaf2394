package com.jalnetor.dao.events;

import com.jalnetor.orm.Entity2;

import java.util.List;

/**
 * Called by EntityDao after a batch of entities is saved or deleted.
 */
public interface ChangeListener {
    void onChanged(Class<? extends Entity2> entityClass, List<? extends Entity2> entities);
}
