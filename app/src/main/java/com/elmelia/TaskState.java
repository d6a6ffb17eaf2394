package com.elmelia;

/**
 * A subtask's state as its parent task receives it (Task.subtaskUpdate). No code reads a member of it.
 */
public class TaskState {
}
