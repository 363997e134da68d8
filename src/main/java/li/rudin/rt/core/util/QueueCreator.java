package li.rudin.rt.core.util;

import li.rudin.rt.core.handler.RTHandlerImpl;

public class QueueCreator {

  /**
   * The handler's queue for this client, made on first use.
   */
  public static MessageQueue getOrCreateQueue(RTHandlerImpl handler, int clientId) {
    // computeIfAbsent on the ConcurrentHashMap makes one queue per client, even for parallel first
    // requests.
    return handler.getQueues().computeIfAbsent(clientId, id -> new MessageQueue());
  }

}
