package com.jalnetor.database.dao;

/**
 * Basic entity, which has only one field - an id.
 */
public class SimpleEntity extends Entity {
}
