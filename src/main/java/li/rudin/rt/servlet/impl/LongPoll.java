package li.rudin.rt.servlet.impl;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import li.rudin.rt.api.config.LongPollConfig;
import li.rudin.rt.core.container.ObjectContainer;
import li.rudin.rt.core.handler.RTHandlerImpl;
import li.rudin.rt.core.util.JSON;
import li.rudin.rt.core.util.MessageQueue;
import li.rudin.rt.servlet.impl.base.BasicEntry;

/**
 * Long-poll mode: holds the request open until queued messages arrive or the configured max delay
 * runs out, then answers with one JSON array.
 */
public class LongPoll implements BasicEntry {

  @Override
  public void handle(ServletRequest req, ServletResponse resp, RTHandlerImpl handler, MessageQueue queue, int clientId) throws Exception {

    LongPollConfig longPollConfig = handler.getConfig().getLongPoll();

    // Fixed deadline for the whole request; every wait below is bounded by the time left until it.
    final long END_TIME = System.currentTimeMillis() + longPollConfig.getMaxDelay();

    // Loop until the loop-time is over
    while (System.currentTimeMillis() < END_TIME) {

      // Check if we have any messages, else do an early wait
      if (queue.isEmpty()) {
        // Wait timeLeft milliseconds for a change
        queue.waitForChange(END_TIME - System.currentTimeMillis());
        // Re-checks the deadline and the queue, so a wake-up with nothing queued just waits again.
        continue;
      }

      // Wait the collect-time in order to allow multiple events to
      // enter the queue, they'll all be sent in one go then.
      Thread.sleep(longPollConfig.getCollectTime());

      // Filtering can drop every queued item, leaving an empty list; the loop then keeps waiting
      // instead of answering.
      List<ObjectContainer> data = queue.copyAndClear(handler.getFilter());

      // If we have actual data, send it to the client
      if (data.size() != 0) {
        sendResponse(req, resp, data);
        // At most one batch per request; the client opens a new poll for the next.
        return;
      }
    }

    // Didn't find anything
    sendResponse(req, resp, new Vector<>());

  }

  /**
   * Writes the list as JSON, wrapped as a JSONP call when a usable callback parameter is given.
   */
  private void sendResponse(ServletRequest req, ServletResponse resp, List<ObjectContainer> data) throws Exception {

    String callbackParameter = req.getParameter("callback");
    // Only plain identifiers are accepted as JSONP callback
    if (callbackParameter != null && !callbackParameter.matches("[A-Za-z0-9_$.]+")) {
      // A callback with any other character is ignored and plain JSON is sent.
      callbackParameter = null;
    }
    StringBuilder result = new StringBuilder();

    if (callbackParameter != null) {
      result.append(callbackParameter).append("(");
    }

    result.append(JSON.toJson(data));

    if (callbackParameter != null) {
      result.append(");");
    }

    if (callbackParameter != null) {
      resp.setContentType("text/javascript;charset=UTF-8");
    } else {
      resp.setContentType("application/json;charset=UTF-8");
    }
    resp.getOutputStream().write(result.toString().getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public String getModeName() {
    return "longpoll";
  }

  @Override
  public boolean queueNeeded() {
    return true;
  }
}
