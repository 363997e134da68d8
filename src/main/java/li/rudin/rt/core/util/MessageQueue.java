package li.rudin.rt.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import li.rudin.rt.core.container.ObjectContainer;

/**
 * The messages of one client; adding one wakes the threads waiting on this object.
 */
public class MessageQueue {

  private final List<ObjectContainer> items = new ArrayList<>();

  public synchronized void add(ObjectContainer container) {
    items.add(container);
    // notifyAll wakes every thread waiting on this queue, not just one.
    notifyAll();
  }

  public synchronized boolean isEmpty() {
    return items.isEmpty();
  }

  /**
   * Waits at most ms for a message; returns at once when one is queued or ms is not positive.
   */
  public synchronized void waitForChange(long ms) throws InterruptedException {
    if (ms > 0 && items.isEmpty()) {
      // Waits once only: an early wakeup just returns, so callers loop on the time left.
      wait(ms);
    }
  }

  /**
   * Returns the queued items that pass the filter, in order, and empties the queue.
   */
  public synchronized List<ObjectContainer> copyAndClear(Predicate<ObjectContainer> filter) {
    List<ObjectContainer> result = new ArrayList<>();
    for (ObjectContainer container : items) {
      if (filter.test(container)) {
        result.add(container);
      }
    }
    // Rejected items are cleared too, never kept for a later call.
    items.clear();
    return result;
  }

}
