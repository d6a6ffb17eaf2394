/*
 * Record subtype with no fields beyond the inherited id.
 */
package com.jalnetor.dao.base;

public class SimpleRecord extends Record {
}
