/*
 * Turns any object into JSON text through one shared Gson instance.
 */
package li.rudin.rt.core.util;

import com.google.gson.Gson;

public class JSON {

  private static final Gson gson = new Gson();

  public static String toJson(Object object) {
    return gson.toJson(object);
  }

}
