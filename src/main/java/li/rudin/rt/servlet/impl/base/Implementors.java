/*
 * Returns a new list of the four transports on every call; the order matters because the worker
 * falls back to the first, long polling.
 */
package li.rudin.rt.servlet.impl.base;

import java.util.ArrayList;
import java.util.List;

import li.rudin.rt.servlet.impl.LongPoll;
import li.rudin.rt.servlet.impl.SSE;
import li.rudin.rt.servlet.impl.Script;
import li.rudin.rt.servlet.impl.Stream;

public class Implementors {

  public static List<BasicEntry> getList() {
    ArrayList<BasicEntry> list = new ArrayList<>();
    list.add(new LongPoll());
    list.add(new SSE());
    list.add(new Stream());
    list.add(new Script());
    return list;
  }
  
}
