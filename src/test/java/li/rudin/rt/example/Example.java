package li.rudin.rt.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import li.rudin.rt.core.RT;
import li.rudin.rt.servlet.RTServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Serves RTServlet at /rt in embedded Jetty and sends each line read from standard input to the
 * handler "example" as type "line".
 */
public class Example {

  public static void main(String[] args) throws Exception {
    // Port from the first argument, else 8080. RTServletTest passes 0.
    Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = reader.readLine()) != null) {
      // Only clients that have already polled "example" have a queue, so only they get the line.
      RT.getInstance("example").send("line", line);
    }
    // The server stops when standard input ends.
    server.stop();
  }

  public static Server start(int port) throws Exception {
    Server server = new Server(port);
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(RTServlet.class, "/rt");
    server.setHandler(context);
    server.start();
    return server;
  }

}
