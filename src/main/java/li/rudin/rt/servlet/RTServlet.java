/*
 * Turns each GET into one RTWorker run on the request thread, passing the rtId and a numeric
 * clientId.
 */
package li.rudin.rt.servlet;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import li.rudin.rt.servlet.worker.RTWorker;

/**
 * GET /rt?rtId=ID&clientId=N&mode=M: hands the request to an RTWorker.
 */
@WebServlet("/rt")
public class RTServlet extends HttpServlet {

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
    String clientId = req.getParameter("clientId");
    // A missing clientId becomes 0, while a non-numeric one makes parseInt throw before any worker
    // is built.
    new RTWorker(req, resp, req.getParameter("rtId"), clientId == null ? 0 : Integer.parseInt(clientId)).run();
  }

}
