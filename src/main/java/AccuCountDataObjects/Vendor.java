/*
 * Holds one vendor's code and name and converts them to and from the Vendor element that
 * ServerCore.getAllVendors reads.
 */
package AccuCountDataObjects;

import MilaRa.Utility;

/**
 * A vendor, one record of Vendors.xml.
 */
public class Vendor {
  public String code = "";
  public String name = "";

  public Vendor() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<Vendor>");
    xml.append("<Code>" + Utility.encodeString(code) + "</Code>");
    xml.append("<Name>" + Utility.encodeString(name) + "</Name>");
    xml.append("</Vendor>");
    return xml.toString();
  }

  public Vendor(String xml) {
    // Text fields pass through Utility.insertSpecial on read, just as toXml passes them through
    // Utility.encodeString.
    code = Utility.insertSpecial(Utility.getElement("Code", xml));
    name = Utility.insertSpecial(Utility.getElement("Name", xml));
  }
}
