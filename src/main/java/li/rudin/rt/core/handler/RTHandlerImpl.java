package li.rudin.rt.core.handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import li.rudin.rt.api.config.RTConfig;
import li.rudin.rt.core.container.ObjectContainer;
import li.rudin.rt.core.util.MessageQueue;

/**
 * Holds the config, the filter and the client queues of one id.
 */
public class RTHandlerImpl {

  private final RTConfig config = new RTConfig();
  /**
   * Keyed by client id. send reaches only queues that already exist, so a client misses messages
   * sent before its first request.
   */
  private final Map<Integer, MessageQueue> queues = new ConcurrentHashMap<>();
  /**
   * The default passes everything. The filter runs when a queue is drained, not in send.
   */
  private volatile Predicate<ObjectContainer> filter = container -> true;

  /**
   * Adds the message to the queue of every client of this handler.
   */
  public void send(String type, Object data) {
    ObjectContainer container = new ObjectContainer(type, data);
    for (MessageQueue queue : queues.values()) {
      queue.add(container);
    }
  }

  public RTConfig getConfig() {
    return config;
  }

  public Map<Integer, MessageQueue> getQueues() {
    return queues;
  }

  public Predicate<ObjectContainer> getFilter() {
    return filter;
  }

  public void setFilter(Predicate<ObjectContainer> filter) {
    this.filter = filter;
  }

}
