/*
 * Receives the entity class and records after EntityDao saves or deletes them.
 */
package com.jalnetor.dao.events;

import com.jalnetor.dao.base.Record;

import java.util.List;

public interface ChangeListener {
    void onChanged(Class<? extends Record> entityClass, List<? extends Record> entities);
}
