/*
 * Serves the bundled client script from the classpath as a text/javascript response; it reads no
 * request data and needs no message queue.
 */
package li.rudin.rt.servlet.impl;

import java.io.InputStream;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import li.rudin.rt.core.handler.RTHandlerImpl;
import li.rudin.rt.core.util.MessageQueue;
import li.rudin.rt.core.util.StreamUtil;
import li.rudin.rt.servlet.impl.base.BasicEntry;

public class Script implements BasicEntry {

  public static final String SCRIPT_URL = "/META-INF/resources/rt-api/js/rt.js";

  @Override
  public void handle(ServletRequest req, ServletResponse resp, RTHandlerImpl handler, MessageQueue queue, int clientId) throws Exception {

    resp.setContentType("text/javascript");
    // The leading slash makes the path absolute, so it resolves from the class loader's root, not
    // from BasicEntry's package.
    InputStream scriptStream = BasicEntry.class.getResourceAsStream(SCRIPT_URL);
    StreamUtil.copyStream(scriptStream, resp.getOutputStream());
  }

  @Override
  public String getModeName() {
    return "script";
  }

  @Override
  public boolean queueNeeded() {
    return false;
  }
}
