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
 * Streaming mode: keeps one HTML response open for STREAM_TIME (30 seconds) and pushes each batch
 * as a script block that posts the JSON to the parent window.
 */
public class Stream implements BasicEntry {

  private static final int STREAM_TIME = 30000;

  @Override
  public void handle(ServletRequest req, ServletResponse resp, RTHandlerImpl handler, MessageQueue queue, int clientId) throws Exception {

    final long END_TIME = System.currentTimeMillis() + STREAM_TIME;
    resp.setContentType("text/html;charset=UTF-8");

    // About 1 KB comment filler sent after each batch so that browsers and buffers render the
    // chunk at once instead of holding it.
    StringBuilder padding = new StringBuilder();
    padding.append("<!--");
    for (int i = 0; i < 1024; i++) {
      padding.append("*");
    }
    padding.append("-->");

    // Loop until the loop-time is over
    PrintStream stream = new PrintStream(resp.getOutputStream(), false, "UTF-8");
    while (System.currentTimeMillis() < END_TIME) {


      // Check if we have any messages, else do an early wait
      if (queue.isEmpty()) {
        // Wait timeLeft milliseconds for a change
        synchronized (queue) {
          // Returns at once when a message is already queued or no stream time is left, so the
          // deadline passing before this call can't make it wait without a limit.
          queue.waitForChange(END_TIME - System.currentTimeMillis());
          continue;
        }
      }

      // Wait the collect-time in order to allow multiple events to
      // enter the queue, they'll all be sent in one go then.
      Thread.sleep(COLLECT_TIME);

      List<ObjectContainer> data = queue.copyAndClear(handler.getFilter());

      // Doesn't matter if we had data or not, we still need to output
      // an event so that the browser notices we're up and running
      sendResponse(stream, data);
      stream.println(padding.toString());
      stream.flush();
    }

  }

  private static final int COLLECT_TIME = 250;

  private void sendResponse(PrintStream stream, List<ObjectContainer> data) throws Exception {

    // Escape the JSON so it survives as a single-quoted JS string inside a script tag
    String json = JSON.toJson(data).replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/");
    stream.println("<script type='text/javascript'>");
    stream.println("parent.postMessage('" + json + "', \"*\");");
    stream.println("</script>");
  }

  @Override
  public String getModeName() {
    return "stream";
  }

  @Override
  public boolean queueNeeded() {
    return true;
  }
}
