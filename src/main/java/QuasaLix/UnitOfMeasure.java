package QuasaLix;

import MilaRa.Utility;

/**
 * The unit of measure of an item, built from Item.UOM for the items sync.
 */
public class UnitOfMeasure {
  public String code = "";
  public double quantity = 0.0;
  public String stockingItem = "";

  public UnitOfMeasure() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<UnitOfMeasure>");
    xml.append("<Code>" + Utility.encodeString(code) + "</Code>");
    xml.append("<Quantity>" + quantity + "</Quantity>");
    xml.append("<StockingItem>" + Utility.encodeString(stockingItem) + "</StockingItem>");
    xml.append("</UnitOfMeasure>");
    return xml.toString();
  }
}
