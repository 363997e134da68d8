package li.rudin.rt.servlet.impl;

import java.io.PrintStream;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import li.rudin.rt.core.container.ObjectContainer;
import li.rudin.rt.core.handler.RTHandlerImpl;
import li.rudin.rt.core.util.JSON;
import li.rudin.rt.core.util.MessageQueue;
import li.rudin.rt.servlet.impl.base.BasicEntry;

/**
 * Server-sent events mode: keeps the response open for STREAM_TIME (30 seconds) and sends each
 * non-empty batch as one event.
 */
public class SSE implements BasicEntry {

  /**
   * Milliseconds; the response stays open this long, then the request ends.
   */
  private static final int STREAM_TIME = 30000;

  private static final int COLLECT_TIME = 250;

  @Override
  public void handle(ServletRequest req, ServletResponse resp, RTHandlerImpl handler, MessageQueue queue, int clientId) throws Exception {

    // Fixed deadline: each wait gets only the time left, e.g. 12000 ms into the stream, at most
    // 18000 ms.
    final long END_TIME = System.currentTimeMillis() + STREAM_TIME;
    resp.setContentType("text/event-stream");

    PrintStream stream = new PrintStream(resp.getOutputStream(), false, "UTF-8");
    while (System.currentTimeMillis() < END_TIME) {

      if (queue.isEmpty()) {
        // Near the end the time left can be zero or negative, so waitForChange returns at once and
        // the loop ends.
        queue.waitForChange(END_TIME - System.currentTimeMillis());
        continue;
      }

      // Wait the collect-time so that messages sent together go in one event
      Thread.sleep(COLLECT_TIME);

      List<ObjectContainer> data = queue.copyAndClear(handler.getFilter());

      if (!data.isEmpty()) {
        // An SSE event is a "data:" line followed by a blank line; the whole batch is one JSON
        // array.
        stream.print("data: " + JSON.toJson(data) + "\n\n");
        stream.flush();
      }
    }

  }

  @Override
  public String getModeName() {
    return "sse";
  }

  @Override
  public boolean queueNeeded() {
    return true;
  }
}
