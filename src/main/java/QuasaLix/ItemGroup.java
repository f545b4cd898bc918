/*
 * Links a master item code to one detail item code with a quantity, and converts them to and from
 * an <ItemGroup> element.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * One detail item of a group or bundle item, one record of ItemGroups.xml.
 */
public class ItemGroup {
  public String masterItemCode = "";
  public String detailItemCode = "";
  public double quantity = 0.0;

  public ItemGroup() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<ItemGroup>");
    xml.append("<MasterItemCode>" + Utility.encodeString(masterItemCode) + "</MasterItemCode>");
    xml.append("<DetailItemCode>" + Utility.encodeString(detailItemCode) + "</DetailItemCode>");
    xml.append("<Quantity>" + quantity + "</Quantity>");
    xml.append("</ItemGroup>");
    return xml.toString();
  }

  public ItemGroup(String xml) {
    masterItemCode = Utility.insertSpecial(Utility.getElement("MasterItemCode", xml));
    detailItemCode = Utility.insertSpecial(Utility.getElement("DetailItemCode", xml));
    // The quantity is a double, so a fractional part such as 0.5 is kept. A missing or non-numeric
    // value reads as 0.0.
    quantity = Utility.getDoubleElement("Quantity", xml);
  }
}
