/*
 * Holds one final LongPollConfig, which callers change in place through the getter.
 */
package li.rudin.rt.api.config;

public class RTConfig {

  private final LongPollConfig longPoll = new LongPollConfig();

  public LongPollConfig getLongPoll() {
    return longPoll;
  }

}
