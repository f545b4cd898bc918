/*
 * Converts one table record to and from a Table element. The name passes through
 * Utility.encodeString and Utility.insertSpecial, while the seat count is written as a plain int.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A dining table and its seats, one record of Tables.xml.
 */
public class Table {
  public String name = "";
  public int seats = 0;

  public Table() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<Table>");
    xml.append("<Name>" + Utility.encodeString(name) + "</Name>");
    xml.append("<Seats>" + seats + "</Seats>");
    xml.append("</Table>");
    return xml.toString();
  }

  public Table(String xml) {
    name = Utility.insertSpecial(Utility.getElement("Name", xml));
    seats = Utility.getIntElement("Seats", xml);
  }
}
