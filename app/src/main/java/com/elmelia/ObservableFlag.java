package com.elmelia;

/**
 * An on/off value whose observers are told each time it is set.
 */
public class ObservableFlag extends ObservableValue<Boolean> {
}
