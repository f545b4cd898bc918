/*
 * Holds an item category and its description, and converts them to and from an <ItemCategory>
 * element.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * An item category, one record of ItemCategories.xml.
 */
public class ItemCategory {
  public String category = "";
  public String description = "";

  public ItemCategory() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<ItemCategory>");
    xml.append("<Category>" + Utility.encodeString(category) + "</Category>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    xml.append("</ItemCategory>");
    return xml.toString();
  }

  /**
   * Both fields are un-escaped after reading. A missing element leaves "".
   */
  public ItemCategory(String xml) {
    category = Utility.insertSpecial(Utility.getElement("Category", xml));
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
  }
}
