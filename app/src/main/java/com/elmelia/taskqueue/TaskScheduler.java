/*
 * Gives one worker one pending task at a time and lets a newly scheduled task pause the one
 * running. schedule adds to the TaskBuffer and counts the latch down when the buffer goes from
 * empty to one task; next polls and, if nothing is there, waits on that latch and polls once more.
 * takeTask records the original as current and returns a clone whose cancel condition also fires
 * on pauseControl. complete re-queues current when a paused run ended with PausedException;
 * otherwise it delivers the result.
 */
package com.elmelia.taskqueue;

import com.jalnetor.commons.conditions.AnyCondition;
import com.jalnetor.commons.conditions.CancelFlag;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.elmelia.Task;
import com.elmelia.mailparse.MailUtils;

import java.util.concurrent.CountDownLatch;

public class TaskScheduler {
    private Task current;
    private boolean paused;
    private TaskBuffer pending = new TaskBuffer();
    private CountDownLatch emptyLatch = new CountDownLatch(1);
    private CancelFlag pauseControl = new CancelFlag();
    private String email;
    private String key;

    public TaskScheduler(String email) {
        this.email = email;
        this.key = MailUtils.getKey(this.email);
    }

    public void schedule(Task task) {
        synchronized (this) {
            if (current != null) {
                // shouldPauseFor decides, using this account's key, whether the new task
                // interrupts the running one. Setting pauseControl trips the AnyCondition on the
                // running clone.
                if (current.shouldPauseFor(task, key)) {
                    log("Pausing '%s' on behalf of '%s'", current.type, task.type);
                    paused = true;
                    pauseControl.set();
                }
            }

            pending.add(task);
            // Only the step to exactly one pending task signals; the latch was replaced by
            // takeTask when it found the buffer empty.
            if (pending.size() == 1) {
                signalReady();
            }
        }
    }

    public Task next() {
        Task task = takeTask();
        if (task == null) {
            awaitTask();
            // After the wait, next polls just once more and returns whatever that poll yields.
            task = takeTask();
        }
        return task;
    }

    public void complete(Task executed, Task result) {
        synchronized (this) {
            // Rescheduling needs both a PausedException and a pause requested since takeTask. Then
            // current goes back into the buffer and executed is nulled, so no result is set; any
            // other case delivers result to executed.
            if (result.exception instanceof PausedException) {
                if (paused) {
                    log("Reschedule paused task '%s'", current.type);
                    schedule(current);
                    executed = null;
                }
            }
        }

        if (executed != null) {
            executed.setResult(result);
        }
    }

    private Task takeTask() {
        synchronized (this) {
            Task tasks;
            Task task = pending.poll();
            if (task == null) {
                // The latch is replaced under the same lock as the empty poll, so the next
                // schedule that fills the buffer counts down this new latch.
                emptyLatch = newLatch();
                tasks = null;
            } else {
                current = task;
                // Each new task starts unpaused with a reset flag, so an earlier pause cannot
                // cancel it.
                paused = false;
                pauseControl.reset();
                tasks = (Task) task.clone();
                // The copy is cancelled by the task's own condition or by a pause
                tasks.cancelCondition = new AnyCondition(task.cancelCondition, pauseControl);
            }

            return tasks;
        }
    }

    private void awaitTask() {
        // Blocks until signalReady counts down the latch that was current when this read it.
        com.elmelia.parsing.MailUtils.await(emptyLatch);
    }

    private void signalReady() {
        emptyLatch.countDown();
    }

    private CountDownLatch newLatch() {
        return new CountDownLatch(1);
    }

    private void log(String message, Object... args) {
        Track.me("TasksQueue", message, args);
    }
}
