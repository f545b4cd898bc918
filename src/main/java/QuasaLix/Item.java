/*
 * Holds one inventory item's fields and converts them to and from an <Item> element, including
 * unit of measure, stock, group and bundle flags, and change time. The follow-ons, detail lines
 * and sale prices attached to an item are not serialized and have to be filled from their own
 * records.
 */
package QuasaLix;

import MilaRa.Utility;

import java.sql.Timestamp;

/**
 * An inventory item, one record of apinms.xml. UOM holds "quantity - stocking item", e.g.
 * "12 - EA". followOns, detailItems and salePrices come from their own files and are not part of
 * the item's XML.
 */
public class Item {
  public String code = "";
  public String name = "";
  public String description = "";
  public String itemCategory = "";
  public String UOM = "";
  public double onHand = 0.0;
  public boolean isGroup = false;
  public boolean isBundle = false;
  public Timestamp lastChanged = null;
  /**
   * Starts null, unlike the two containers below, so callers must check it before use.
   */
  public FollowOnItems followOns = null;
  public POSDataContainer<ItemGroup> detailItems = new POSDataContainer<ItemGroup>();
  public POSDataContainer<SalePrice> salePrices = new POSDataContainer<SalePrice>();

  public Item() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<Item>");
    xml.append("<Code>" + Utility.encodeString(code) + "</Code>");
    xml.append("<Name>" + Utility.encodeString(name) + "</Name>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    xml.append("<ItemCategory>" + Utility.encodeString(itemCategory) + "</ItemCategory>");
    xml.append("<UOM>" + Utility.encodeString(UOM) + "</UOM>");
    xml.append("<OnHand>" + onHand + "</OnHand>");
    // Written as "true" or "false". When reading, any text other than "true" in any letter case
    // gives false.
    xml.append("<IsGroup>" + isGroup + "</IsGroup>");
    xml.append("<IsBundle>" + isBundle + "</IsBundle>");
    if (lastChanged != null) {
      // Stored as epoch milliseconds. A null lastChanged writes no element.
      xml.append("<LastChanged>" + lastChanged.getTime() + "</LastChanged>");
    }
    xml.append("</Item>");
    return xml.toString();
  }

  public Item(String xml) {
    code = Utility.insertSpecial(Utility.getElement("Code", xml));
    name = Utility.insertSpecial(Utility.getElement("Name", xml));
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
    itemCategory = Utility.insertSpecial(Utility.getElement("ItemCategory", xml));
    UOM = Utility.insertSpecial(Utility.getElement("UOM", xml));
    onHand = Utility.getDoubleElement("OnHand", xml);
    isGroup = Utility.getBooleanElement("IsGroup", xml);
    isBundle = Utility.getBooleanElement("IsBundle", xml);
    // A missing or zero LastChanged leaves lastChanged null, which matches how toXml omits it.
    long lastChangedTime = Utility.getLongElement("LastChanged", xml);
    if (lastChangedTime > 0) {
      lastChanged = new Timestamp(lastChangedTime);
    }
  }
}
