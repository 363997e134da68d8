package li.rudin.rt.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

  /**
   * Copies all of in to out and closes in.
   */
  public static void copyStream(InputStream in, OutputStream out) throws IOException {
    // in is closed even when transferTo throws; out stays open.
    try (InputStream input = in) {
      input.transferTo(out);
    }
  }

}
