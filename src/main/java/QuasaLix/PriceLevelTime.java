/*
 * Converts one price-level time span to and from XML, writing startTime and endTime as epoch
 * milliseconds and leaving out whichever is null.
 */
package QuasaLix;

import MilaRa.Utility;

import java.sql.Timestamp;

/**
 * The time span in which a price level applies, one record of PriceLevelTimes.xml.
 */
public class PriceLevelTime {
  public int priceLevel = 0;
  public Timestamp startTime = null;
  public Timestamp endTime = null;

  public PriceLevelTime() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<PriceLevelTime>");
    xml.append("<PriceLevel>" + priceLevel + "</PriceLevel>");
    if (startTime != null) {
      xml.append("<StartTime>" + startTime.getTime() + "</StartTime>");
    }
    if (endTime != null) {
      xml.append("<EndTime>" + endTime.getTime() + "</EndTime>");
    }
    xml.append("</PriceLevelTime>");
    return xml.toString();
  }

  public PriceLevelTime(String xml) {
    priceLevel = Utility.getIntElement("PriceLevel", xml);
    long startTimeTime = Utility.getLongElement("StartTime", xml);
    // Each bound is restored only when positive, so a missing element or a time at or before the
    // epoch leaves that bound null. The two bounds are read independently, and nothing checks that
    // start comes before end.
    if (startTimeTime > 0) {
      startTime = new Timestamp(startTimeTime);
    }
    long endTimeTime = Utility.getLongElement("EndTime", xml);
    if (endTimeTime > 0) {
      endTime = new Timestamp(endTimeTime);
    }
  }
}
