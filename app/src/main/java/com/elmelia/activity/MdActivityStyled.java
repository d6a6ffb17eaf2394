package com.elmelia.activity;

/**
 * Adds nothing; subclasses get MdActivity's behaviour unchanged.
 */
public class MdActivityStyled extends MdActivity {
}
