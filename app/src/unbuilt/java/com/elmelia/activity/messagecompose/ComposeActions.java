/*
 * Integer action codes one through five, declared as implicitly public static final interface
 * constants.
 */
package com.elmelia.activity.messagecompose;

public interface ComposeActions {
	int ActionType1 = 1;
	
	int ActionType2 = 2;
	
	int ActionType3 = 3;
	
	int ActionType4 = 4;
	
	int ActionType5 = 5;
}
