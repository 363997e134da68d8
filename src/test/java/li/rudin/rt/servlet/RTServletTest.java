/*
 * Runs the servlet in embedded Jetty and checks each response mode end to end over HTTP. The tests
 * share the static handler map in RT, so each test uses its own rtId. Most tests first register
 * clients through an empty long poll with a short delay, then send messages and read them back as
 * JSON, a callback call, an SSE event or a script block.
 */
package li.rudin.rt.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import li.rudin.rt.core.RT;
import li.rudin.rt.core.handler.RTHandlerImpl;
import li.rudin.rt.example.Example;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.BeforeClass;
import org.junit.Test;

public class RTServletTest {

  /**
   * The server URL up to the query string, set once before any test runs.
   */
  private static String base;

  @BeforeClass
  public static void start() throws Exception {
    // Port 0 lets the system pick a free port, and the real port is then read back from the first
    // connector.
    Server server = Example.start(0);
    base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/rt?";
  }

  private static HttpURLConnection open(String query) throws IOException {
    return (HttpURLConnection) new URL(base + query).openConnection();
  }

  private static String get(String query) throws IOException {
    try (InputStream in = open(query).getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /**
   * Polls of this handler give up after 500 ms; a first poll registers the client's queue.
   */
  private static RTHandlerImpl register(String rtId, int... clientIds) throws IOException {
    RTHandlerImpl handler = RT.getInstance(rtId);
    // The handler object is the one the servlet gets from RT, so the requests below see this 500
    // ms limit instead of the default 30000.
    handler.getConfig().getLongPoll().setMaxDelay(500);
    for (int clientId : clientIds) {
      long start = System.currentTimeMillis();
      assertEquals("[]", get("rtId=" + rtId + "&clientId=" + clientId));
      // An empty queue answers [] only after the full delay, and the elapsed check shows that the
      // poll waited rather than returning early.
      assertTrue(System.currentTimeMillis() - start >= 500);
    }
    return handler;
  }

  private static BufferedReader read(HttpURLConnection connection, String contentType) throws IOException {
    // The content type is checked before the body is read, and a mismatch fails the test at once.
    assertEquals(contentType, connection.getContentType());
    return new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
  }

  @Test
  public void sendReachesEveryClientInOneLongPoll() throws Exception {
    RTHandlerImpl handler = register("send", 1, 2);
    // Both sends come after registration, so each client's queue holds both messages and a single
    // poll drains them as one array.
    handler.send("a", 1);
    handler.send("b", "x");
    String expected = "[{\"type\":\"a\",\"data\":1},{\"type\":\"b\",\"data\":\"x\"}]";
    assertEquals(expected, get("rtId=send&clientId=1"));
    // The same answer with mode=longpoll shows that it matches the default mode.
    assertEquals(expected, get("rtId=send&clientId=2&mode=longpoll"));
  }

  @Test
  public void onlyPlainCallbackWrapsTheAnswer() throws Exception {
    register("callback");
    assertEquals("RT.receive([]);", get("rtId=callback&callback=RT.receive"));
    // The dotted name wraps the JSON in a call, but alert(1) gets the bare array.
    assertEquals("[]", get("rtId=callback&callback=alert(1)"));
  }

  @Test
  public void filterKeepsRejectedMessagesOutWhilePollWaits() throws Exception {
    RTHandlerImpl handler = register("filter", 1);
    handler.setFilter(container -> !container.getType().equals("secret"));
    // The 5000 ms delay lets the poll outlast the 500 ms sleep below.
    handler.getConfig().getLongPoll().setMaxDelay(5000);
    handler.send("secret", 1);
    Future<String> poll = Executors.newSingleThreadExecutor().submit(() -> get("rtId=filter&clientId=1"));
    Thread.sleep(500);
    handler.send("shown", 2);
    // The secret message is queued before the poll and dropped by the filter, and the test expects
    // the poll to keep waiting until the shown message arrives.
    assertEquals("[{\"type\":\"shown\",\"data\":2}]", poll.get());
  }

  @Test
  public void sseSendsOneDataEvent() throws Exception {
    // The message is queued before the SSE request, so the first line read is its data line.
    register("sse", 1).send("t", "v");
    HttpURLConnection connection = open("rtId=sse&clientId=1&mode=sse");
    assertEquals("data: [{\"type\":\"t\",\"data\":\"v\"}]", read(connection, "text/event-stream").readLine());
    // Disconnecting is needed because SSE holds the response open for 30 seconds.
    connection.disconnect();
  }

  @Test
  public void streamPostsEscapedJsonInScriptBlock() throws Exception {
    register("stream", 1).send("t", "x\"y");
    HttpURLConnection connection = open("rtId=stream&clientId=1&mode=stream");
    BufferedReader reader = read(connection, "text/html;charset=utf-8");
    assertEquals("<script type='text/javascript'>", reader.readLine());
    // The backslash in the JSON escape of the quote is doubled inside the single-quoted script
    // string.
    assertEquals("parent.postMessage('[{\"type\":\"t\",\"data\":\"x\\\\\"y\"}]', \"*\");", reader.readLine());
    connection.disconnect();
  }

  @Test
  public void scriptServesTheClient() throws Exception {
    // mode=script needs no rtId or clientId.
    HttpURLConnection connection = open("mode=script");
    assertTrue(read(connection, "text/javascript").readLine().startsWith("/* Browser client"));
  }

  @Test
  public void unknownModeAnswersNothing() throws Exception {
    // The body comes back empty rather than as an error status, since get would throw on a status
    // of 400 or more.
    assertEquals("", get("rtId=x&mode=nope"));
  }

}
