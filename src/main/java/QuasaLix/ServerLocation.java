/*
 * Converts one server location, a name and an address, to and from a ServerLocation element,
 * encoding both strings on write and restoring them with Utility.insertSpecial on read.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A server location, one record of ServerLocations.xml.
 */
public class ServerLocation {
  public String name = "";
  public String address = "";

  public ServerLocation() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<ServerLocation>");
    xml.append("<Name>" + Utility.encodeString(name) + "</Name>");
    xml.append("<Address>" + Utility.encodeString(address) + "</Address>");
    xml.append("</ServerLocation>");
    return xml.toString();
  }

  public ServerLocation(String xml) {
    name = Utility.insertSpecial(Utility.getElement("Name", xml));
    address = Utility.insertSpecial(Utility.getElement("Address", xml));
  }
}
