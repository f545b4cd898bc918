/*
 * Holds one menu key record and converts it to and from a MenuKey element. keyNumber is written as
 * a plain int, and the two text fields are encoded on write and restored with
 * Utility.insertSpecial on read.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A menu key and the item it rings up, one record of apcskeys.xml.
 */
public class MenuKey {
  public int keyNumber = 0;
  public String itemCode = "";
  public String caption = "";

  public MenuKey() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<MenuKey>");
    xml.append("<KeyNumber>" + keyNumber + "</KeyNumber>");
    xml.append("<ItemCode>" + Utility.encodeString(itemCode) + "</ItemCode>");
    xml.append("<Caption>" + Utility.encodeString(caption) + "</Caption>");
    xml.append("</MenuKey>");
    return xml.toString();
  }

  public MenuKey(String xml) {
    keyNumber = Utility.getIntElement("KeyNumber", xml);
    itemCode = Utility.insertSpecial(Utility.getElement("ItemCode", xml));
    caption = Utility.insertSpecial(Utility.getElement("Caption", xml));
  }
}
