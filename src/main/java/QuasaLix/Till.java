/*
 * Converts one till, a name and its description, to and from a Till element, encoding both strings
 * on write and restoring them with Utility.insertSpecial on read.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A till, one record of aptill.xml.
 */
public class Till {
  public String name = "";
  public String description = "";

  public Till() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<Till>");
    xml.append("<Name>" + Utility.encodeString(name) + "</Name>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    xml.append("</Till>");
    return xml.toString();
  }

  public Till(String xml) {
    name = Utility.insertSpecial(Utility.getElement("Name", xml));
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
  }
}
