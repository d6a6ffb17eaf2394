package com.elmelia.compat;

/**
 * Has no fields or methods, so it holds no state and defines no behavior.
 */
public class LegacyStub {

}
