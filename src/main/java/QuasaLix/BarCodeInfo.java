/*
 * Holds the bar code prefix and item code length, and converts them to and from a <BarCodeInfo>
 * element.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * The bar code setup kept in Control.xml.
 */
public class BarCodeInfo {
  public String prefix = "";
  public int itemCodeLength = 0;

  public BarCodeInfo() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<BarCodeInfo>");
    xml.append("<Prefix>" + Utility.encodeString(prefix) + "</Prefix>");
    xml.append("<ItemCodeLength>" + itemCodeLength + "</ItemCodeLength>");
    xml.append("</BarCodeInfo>");
    return xml.toString();
  }

  public BarCodeInfo(String xml) {
    prefix = Utility.insertSpecial(Utility.getElement("Prefix", xml));
    // A missing or non-numeric length reads as 0.
    itemCodeLength = Utility.getIntElement("ItemCodeLength", xml);
  }
}
