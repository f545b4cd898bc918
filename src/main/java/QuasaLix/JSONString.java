package QuasaLix;

/**
 * Holds a JSON text; selects the JSON constructors of the data objects.
 */
public class JSONString {
  private String json = "";

  public JSONString(String json) {
    this.json = json;
  }

  public String toString() {
    return json;
  }
}
