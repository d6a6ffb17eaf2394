/*
 * A yes/no test that implementations answer on each check call.
 */
package com.jalnetor.commons.conditions;

public interface Condition {

	boolean check();
}
