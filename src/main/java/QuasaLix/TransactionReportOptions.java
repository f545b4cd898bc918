package QuasaLix;

import java.sql.Timestamp;

/**
 * The date range of a transaction report; a null date is left out of the XML.
 */
public class TransactionReportOptions {
  public Timestamp fromDate = null;
  public Timestamp thruDate = null;

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<TransactionReportOptions>");
    if (fromDate != null) {
      xml.append("<FromDate>" + fromDate.getTime() + "</FromDate>");
    }
    if (thruDate != null) {
      xml.append("<ThruDate>" + thruDate.getTime() + "</ThruDate>");
    }
    xml.append("</TransactionReportOptions>");
    return xml.toString();
  }
}
