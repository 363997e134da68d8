package li.rudin.rt.core;

import java.util.HashMap;
import java.util.Map;

import li.rudin.rt.core.handler.RTHandlerImpl;

/**
 * Entry point for applications: one handler per id, shared with the servlet.
 */
public class RT {

  /**
   * HashMap, unlike ConcurrentHashMap, accepts the null id; only getInstance's lock guards it.
   */
  private static final Map<String, RTHandlerImpl> instances = new HashMap<>();

  /**
   * Creates the handler on first use; a null id (as with mode=script) is a valid id too.
   */
  public static synchronized RTHandlerImpl getInstance(String id) {
    return instances.computeIfAbsent(id, key -> new RTHandlerImpl());
  }

}
