/*
 * Contract for one transport mode: a name matched against the mode parameter, whether it needs a
 * per-client message queue, and the request handling itself.
 */
package li.rudin.rt.servlet.impl.base;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import li.rudin.rt.core.handler.RTHandlerImpl;
import li.rudin.rt.core.util.MessageQueue;

public interface BasicEntry {

  void handle(ServletRequest req, ServletResponse resp, RTHandlerImpl handler, MessageQueue queue, int clientId) throws Exception;

  String getModeName();

  boolean queueNeeded();

}
