/*
 * Handles one client request: it looks up the handler for rtId, picks the transport whose mode
 * name equals the mode request parameter, and passes it the request, response, handler, queue and
 * clientId. An exception thrown while choosing or running the transport is logged, not rethrown.
 */
package li.rudin.rt.servlet.worker;

import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import li.rudin.rt.core.RT;
import li.rudin.rt.core.handler.RTHandlerImpl;
import li.rudin.rt.core.util.MessageQueue;
import li.rudin.rt.core.util.QueueCreator;
import li.rudin.rt.servlet.impl.base.BasicEntry;
import li.rudin.rt.servlet.impl.base.Implementors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RTWorker implements Runnable {

  private static final Logger logger = LoggerFactory.getLogger(RTWorker.class);
  private final ServletRequest req;
  private final ServletResponse resp;
  private final String rtId;
  private final int clientId;

  public RTWorker(ServletRequest req, ServletResponse resp, String rtId, int clientId) {
    this.req = req;
    this.resp = resp;
    this.rtId = rtId;
    this.clientId = clientId;
  }

  private final List<BasicEntry> entries = Implementors.getList();
  
  @Override
  public void run() {

    RTHandlerImpl handler = RT.getInstance(rtId);
    logger.debug("Got handler: {} for RtId: {}", handler, rtId);

    MessageQueue queue = null;
    try {

      // Pick the mode by name, defaulting to the first implementor
      String mode = req.getParameter("mode");
      if (mode == null) {
        // Without a mode parameter the first implementor, long polling, is used.
        mode = entries.get(0).getModeName();
      }

      for (BasicEntry entry : entries) {
        if (entry.getModeName().equals(mode)) {
          // Only queue-using modes get one; others, such as script, receive null.
          if (entry.queueNeeded()) {
            queue = QueueCreator.getOrCreateQueue(handler, clientId);
          }
          logger.debug("Got queue: {} for clientId: {}", queue, clientId);
          entry.handle(req, resp, handler, queue, clientId);
          // First match wins; an unknown mode leaves the response unwritten.
          return;
        }
      }

    } catch (Exception e) {
      logger.error("run", e);
    }

  }

}
