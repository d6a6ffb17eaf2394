/*
 * Priority queue of tasks, ordered by `getPriority` and then by an insertion stamp, that caps the
 * number of queued Headers tasks. Once more than 30 Headers tasks are counted, `add` trims the
 * surplus. Each trimmed task then receives a `TaskCancelledException` result outside the lock. All
 * access to the underlying `PriorityQueue` synchronizes on it.
 */
package com.elmelia.tasks2;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.CompareUtils;
import com.elmelia.IdGenerator;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.exceptions.TaskCancelledException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public class PriorityTaskQueue {
	private static final int HEADERS_TRIM_COUNT = 20;

	/**
	 * Number of Headers tasks currently held. add, poll and trimming keep it in step.
	 */
	private int headersCount = 0;
	private PriorityQueue<Task> queue;

	public PriorityTaskQueue() {
		Comparator<Task> comparator = new Comparator<Task>() {
			@Override
			public int compare(Task lhs, Task rhs) {
				float p1 = lhs.getPriority();
				float p2 = rhs.getPriority();
				if (p1 != p2) {
					return CompareUtils.compareFloats(p1, p2);
				} else if (isHeaders(lhs) && isHeaders(rhs)) {
					// Two Headers tasks of equal priority compare with the reversed `createdAt`
					// comparison. Any other tie uses plain `createdAt` order.
					return CompareUtils.compareLongsReversed(lhs.createdAt, rhs.createdAt);
				} else {
					return CompareUtils.compareLongs(lhs.createdAt, rhs.createdAt);
				}
			}
		};

		queue = new PriorityQueue<Task>(50, comparator) {
			private static final long serialVersionUID = 1L;

			public boolean addStamped(Task e) {
				// Every add overwrites `createdAt` with a new stamp, including re-adds during
				// trimming, so tie order follows the latest insertion.
				e.createdAt = IdGenerator.nextId();

				return super.add(e);
			}

			@Override
			public boolean add(Task e) {
				return addStamped(e);
			}
		};
	}

	private void cancelAll(List<Task> trimmed) {
		if (CommonHelpers.isNullOrEmptyList(trimmed)) {
			return;
		}

		for (Task t : trimmed) {
			// Each trimmed task receives a fresh result of its type carrying
			// `TaskCancelledException`, so its listener learns it was dropped.
			Task cancel = new Task(t.type);
			cancel.error = new TaskCancelledException();
			t.deliverResultTo(cancel);
		}
	}

	public Task poll() {
		synchronized (queue) {
			Task task = queue.poll();

			if (task != null && task.type == TaskType.Headers) {
				headersCount--;
			}

			return task;
		}
	}

	public List<Task> trimHeaders(int removeCount) {
		synchronized (queue) {
			List<Task> trimmed = new ArrayList<Task>();

			int count = queue.size();

			// Acts only when the queue holds at least `removeCount` tasks of any type. Otherwise
			// the returned list is empty.
			if (count >= removeCount) {
				List<Task> copy = new ArrayList<Task>(queue);

				queue.clear();

				int n = 0;

				for (int i = 0; i < count; i++) {
					// Walks the copied snapshot from its last element back. The first
					// `removeCount` Headers tasks met are re-added and every later one is trimmed.
					// Non-Headers tasks are always re-added.
					Task task = copy.get(count - i - 1);

					if (task.type == TaskType.Headers) {
						n++;

						if (n > removeCount) {
							trimmed.add(task);
						} else {
							queue.add(task);
						}
					} else {
						queue.add(task);
					}
				}
			}

			return trimmed;
		}
	}

	public void add(Task task) {
		List<Task> trimmed = null;

		synchronized (queue) {
			if (task.type == TaskType.Headers) {
				headersCount++;
			}

			// Too many queued header tasks: take out the surplus to cancel it
			if (headersCount > 30.0) {
				trimmed = trimHeaders(HEADERS_TRIM_COUNT);

				// `trimHeaders` leaves `headersCount` alone, so the caller subtracts the trimmed
				// size. With 30 Headers tasks queued and one arriving, the count reaches 31.
				// Trimming keeps 20 of the 30 and returns 10, leaving 21 once the new task is
				// added.
				headersCount -= trimmed.size();
			}

			queue.add(task);
		}

		// Cancellation callbacks run after the lock is released, so listener code does not run
		// while the queue is locked.
		if (trimmed != null) {
			cancelAll(trimmed);
		}
	}

	public int size() {
		synchronized (queue) {
			return queue.size();
		}
	}

	protected boolean isHeaders(Task task) {
		return task.type == TaskType.Headers;
	}
}
