/*
 * Converts one sale price record to and from a SalePrice element: an item code, a price, and an
 * optional start and end date. The dates travel as epoch milliseconds, and a null date is left
 * out.
 */
package QuasaLix;

import MilaRa.Utility;

import java.sql.Timestamp;

/**
 * A sale price of an item for a period, one record of SalePrice.xml.
 */
public class SalePrice {
  public String itemCode = "";
  public double price = 0.0;
  public Timestamp startDate = null;
  public Timestamp endDate = null;

  public SalePrice() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<SalePrice>");
    xml.append("<ItemCode>" + Utility.encodeString(itemCode) + "</ItemCode>");
    xml.append("<Price>" + price + "</Price>");
    if (startDate != null) {
      xml.append("<StartDate>" + startDate.getTime() + "</StartDate>");
    }
    if (endDate != null) {
      xml.append("<EndDate>" + endDate.getTime() + "</EndDate>");
    }
    xml.append("</SalePrice>");
    return xml.toString();
  }

  public SalePrice(String xml) {
    itemCode = Utility.insertSpecial(Utility.getElement("ItemCode", xml));
    price = Utility.getDoubleElement("Price", xml);
    long startDateTime = Utility.getLongElement("StartDate", xml);
    // Each date becomes a Timestamp only when positive, so an omitted date or an epoch date stays
    // null. The constructor does not check that the start comes before the end.
    if (startDateTime > 0) {
      startDate = new Timestamp(startDateTime);
    }
    long endDateTime = Utility.getLongElement("EndDate", xml);
    if (endDateTime > 0) {
      endDate = new Timestamp(endDateTime);
    }
  }
}
