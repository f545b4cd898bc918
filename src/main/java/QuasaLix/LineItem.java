/*
 * Carries one order line to and from its XML form. toXml writes every field as a child of a
 * LineItem element, and the string constructor reads the same tags back, so a line survives a
 * round trip through Order.toXml and the Order XML constructor. String fields pass through
 * Utility.encodeString on the way out and Utility.insertSpecial on the way in, and numbers are
 * written with Java's default string conversion.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * One line of an order, written inside the order's LineItems element.
 */
public class LineItem {
  public long transaction = 0;
  public String itemId = "";
  public String itemName = "";
  public String itemDescription = "";
  public String itemCategory = "";
  public String itemType = "";
  public String serialNumber = "";
  public String status = "";
  public String taxCode = "";
  public double quantity = 0.0;
  public double price = 0.0;
  public double originalPrice = 0.0;
  public double total = 0.0;

  public LineItem() {
  }

  /**
   * Tag order here does not matter to the reader, since the constructor looks up each field by its
   * tag name. A new field needs a matching tag both here and in the string constructor, or its
   * value is lost on the round trip.
   */
  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<LineItem>");
    xml.append("<Transaction>" + transaction + "</Transaction>");
    xml.append("<ItemId>" + Utility.encodeString(itemId) + "</ItemId>");
    xml.append("<ItemName>" + Utility.encodeString(itemName) + "</ItemName>");
    xml.append("<ItemDescription>" + Utility.encodeString(itemDescription) + "</ItemDescription>");
    xml.append("<ItemCategory>" + Utility.encodeString(itemCategory) + "</ItemCategory>");
    xml.append("<ItemType>" + Utility.encodeString(itemType) + "</ItemType>");
    xml.append("<SerialNumber>" + Utility.encodeString(serialNumber) + "</SerialNumber>");
    xml.append("<Status>" + Utility.encodeString(status) + "</Status>");
    xml.append("<TaxCode>" + Utility.encodeString(taxCode) + "</TaxCode>");
    // Doubles print in Java's default form, so a quantity of 2 is written as 2.0 and a price of
    // 10000000 as 1.0E7.
    xml.append("<Quantity>" + quantity + "</Quantity>");
    xml.append("<Price>" + price + "</Price>");
    xml.append("<OriginalPrice>" + originalPrice + "</OriginalPrice>");
    xml.append("<Total>" + total + "</Total>");
    xml.append("</LineItem>");
    return xml.toString();
  }

  public LineItem(String xml) {
    transaction = Utility.getLongElement("Transaction", xml);
    itemId = Utility.insertSpecial(Utility.getElement("ItemId", xml));
    itemName = Utility.insertSpecial(Utility.getElement("ItemName", xml));
    itemDescription = Utility.insertSpecial(Utility.getElement("ItemDescription", xml));
    itemCategory = Utility.insertSpecial(Utility.getElement("ItemCategory", xml));
    itemType = Utility.insertSpecial(Utility.getElement("ItemType", xml));
    serialNumber = Utility.insertSpecial(Utility.getElement("SerialNumber", xml));
    status = Utility.insertSpecial(Utility.getElement("Status", xml));
    taxCode = Utility.insertSpecial(Utility.getElement("TaxCode", xml));
    quantity = Utility.getDoubleElement("Quantity", xml);
    price = Utility.getDoubleElement("Price", xml);
    originalPrice = Utility.getDoubleElement("OriginalPrice", xml);
    total = Utility.getDoubleElement("Total", xml);
  }
}
