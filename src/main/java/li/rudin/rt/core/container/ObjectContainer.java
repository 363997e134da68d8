/*
 * Pairs a message type with its payload in final fields. When Gson serializes it, the field names
 * type and data become the JSON keys.
 */
package li.rudin.rt.core.container;

/**
 * One message; its JSON is {"type":...,"data":...}.
 */
public class ObjectContainer {

  private final String type;
  private final Object data;

  public ObjectContainer(String type, Object data) {
    this.type = type;
    this.data = data;
  }

  public String getType() {
    return type;
  }

  public Object getData() {
    return data;
  }

}
