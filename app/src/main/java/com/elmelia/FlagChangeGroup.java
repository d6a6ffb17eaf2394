package com.elmelia;

/**
 * The flag changes a task carries (Task.flagChanges). No code reads a member of it.
 */
public class FlagChangeGroup {
}
