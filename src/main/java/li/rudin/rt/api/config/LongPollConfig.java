/*
 * Holds two mutable long settings with defaults of 30000 and 250. RTConfig keeps one instance, so
 * a setter changes the value for every reader of that config.
 */
package li.rudin.rt.api.config;

/**
 * Figures of the longpoll mode, in milliseconds.
 */
public class LongPollConfig {

  private long maxDelay = 30000;
  private long collectTime = 250;

  public long getMaxDelay() {
    return maxDelay;
  }

  public void setMaxDelay(long maxDelay) {
    this.maxDelay = maxDelay;
  }

  public long getCollectTime() {
    return collectTime;
  }

  public void setCollectTime(long collectTime) {
    this.collectTime = collectTime;
  }

}
