/*
 * Converts an order, with its lines and tenders, to and from one Order element. toXml writes the
 * header fields, then nests each LineItem's and each Tender's own XML inside LineItems and
 * Tendering. The XML constructor reads the header, cuts out those two wrapper elements, and hands
 * each LineItem or Tender fragment to that class's string constructor. Timestamps travel as epoch
 * milliseconds and are restored only when positive.
 */
package QuasaLix;

import MilaRa.Utility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Vector;

/**
 * An order (transaction) with its line items and tenders, one record of Orders.xml.
 */
public class Order {
  public long transaction = 0;
  public int invoice = 0;
  public Timestamp dateInvoiced = null;
  public String customerCode = "";
  public String server = "";
  public double total = 0.0;
  public Timestamp cloudTimeStamp = null;
  /**
   * These are raw lists. toXml casts every element of lineItems to LineItem and every element of
   * tendering to Tender, so adding any other type throws ClassCastException on write.
   */
  public ArrayList lineItems = new ArrayList();
  public ArrayList tendering = new ArrayList();

  public Order() {
  }

  /**
   * The order-level elements come before LineItems and Tendering, so reading a tag that a line or
   * a tender also has (Transaction, Total) finds the order's own value first.
   */
  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<Order>");
    xml.append("<Transaction>" + transaction + "</Transaction>");
    xml.append("<Invoice>" + invoice + "</Invoice>");
    if (dateInvoiced != null) {
      xml.append("<DateInvoiced>" + dateInvoiced.getTime() + "</DateInvoiced>");
    }
    xml.append("<CustomerCode>" + Utility.encodeString(customerCode) + "</CustomerCode>");
    xml.append("<Server>" + Utility.encodeString(server) + "</Server>");
    xml.append("<Total>" + total + "</Total>");
    if (cloudTimeStamp != null) {
      xml.append("<CloudTimeStamp>" + cloudTimeStamp.getTime() + "</CloudTimeStamp>");
    }
    xml.append("<LineItems>");
    // A null list still writes an empty LineItems wrapper. The XML constructor always starts from
    // the field's new empty ArrayList, so an order read back never has a null list.
    if (lineItems != null) {
      for (int i = 0; i < lineItems.size(); i++) {
        xml.append(((LineItem) lineItems.get(i)).toXml());
      }
    }
    xml.append("</LineItems>");
    xml.append("<Tendering>");
    if (tendering != null) {
      for (int i = 0; i < tendering.size(); i++) {
        xml.append(((Tender) tendering.get(i)).toXml());
      }
    }
    xml.append("</Tendering>");
    xml.append("</Order>");
    return xml.toString();
  }

  /**
   * isXml is not read; it only marks this as the XML constructor, as in DisplayPrinter.
   */
  public Order(String xml, boolean isXml) {
    transaction = Utility.getLongElement("Transaction", xml);
    invoice = Utility.getIntElement("Invoice", xml);
    long dateInvoicedTime = Utility.getLongElement("DateInvoiced", xml);
    if (dateInvoicedTime > 0) {
      dateInvoiced = new Timestamp(dateInvoicedTime);
    }
    customerCode = Utility.insertSpecial(Utility.getElement("CustomerCode", xml));
    server = Utility.insertSpecial(Utility.getElement("Server", xml));
    total = Utility.getDoubleElement("Total", xml);
    long cloudTimeStampTime = Utility.getLongElement("CloudTimeStamp", xml);
    if (cloudTimeStampTime > 0) {
      cloudTimeStamp = new Timestamp(cloudTimeStampTime);
    }
    // Searching only inside the LineItems element keeps Tender fragments out of the line list, and
    // the Transaction and Total tags of each line stay inside that line's own fragment.
    Vector lineList = Utility.getElementList("LineItem",
            Utility.getElement("LineItems", xml));
    for (int i = 0; i < lineList.size(); i++) {
      lineItems.add(new LineItem((String) lineList.get(i)));
    }
    Vector tenderList = Utility.getElementList("Tender",
            Utility.getElement("Tendering", xml));
    for (int i = 0; i < tenderList.size(); i++) {
      tendering.add(new Tender((String) tenderList.get(i)));
    }
  }
}
