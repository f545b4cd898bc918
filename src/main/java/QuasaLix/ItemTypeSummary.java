package QuasaLix;

import MilaRa.Utility;

/**
 * Quantity and total sold of one item type, read from a host reply.
 */
public class ItemTypeSummary {
  public String itemType = "";
  public double quantity = 0.0;
  public double total = 0.0;

  public ItemTypeSummary(String xml) {
    itemType = Utility.insertSpecial(Utility.getElement("ItemType", xml));
    quantity = Utility.getDoubleElement("Quantity", xml);
    total = Utility.getDoubleElement("Total", xml);
  }
}
