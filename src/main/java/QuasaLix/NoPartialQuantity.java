/*
 * Converts one no-partial-quantity record to and from XML, storing lastChanged as epoch
 * milliseconds.
 */
package QuasaLix;

import MilaRa.Utility;

import java.sql.Timestamp;

/**
 * An item that is never sold in partial quantities, one record of
 * NoPartialQuantityItems.xml.
 */
public class NoPartialQuantity {
  public String itemCode = "";
  public Timestamp lastChanged = null;

  public NoPartialQuantity() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<NoPartialQuantity>");
    xml.append("<ItemCode>" + Utility.encodeString(itemCode) + "</ItemCode>");
    // A null lastChanged writes no LastChanged element at all.
    if (lastChanged != null) {
      xml.append("<LastChanged>" + lastChanged.getTime() + "</LastChanged>");
    }
    xml.append("</NoPartialQuantity>");
    return xml.toString();
  }

  public NoPartialQuantity(String xml) {
    itemCode = Utility.insertSpecial(Utility.getElement("ItemCode", xml));
    long lastChangedTime = Utility.getLongElement("LastChanged", xml);
    // Only positive values become a Timestamp, so a missing element or a lastChanged at or before
    // the epoch (0 or negative milliseconds) reads back as null.
    if (lastChangedTime > 0) {
      lastChanged = new Timestamp(lastChangedTime);
    }
  }
}
