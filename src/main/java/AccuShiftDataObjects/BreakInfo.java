/*
 * Holds one break kind with its length and converts it to and from the BreakInfo element that
 * ServerCore.getBreaks reads from Breaks.xml.
 */
package AccuShiftDataObjects;

import MilaRa.Utility;

/**
 * A break kind and its length in minutes, one record of Breaks.xml.
 */
public class BreakInfo {
  public int breakId = 0;
  public String description = "";
  public int minutes = 0;

  public BreakInfo() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<BreakInfo>");
    xml.append("<BreakId>" + breakId + "</BreakId>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    // Minutes is written as a plain integer with no unit conversion, so 15 is stored as 15.
    xml.append("<Minutes>" + minutes + "</Minutes>");
    xml.append("</BreakInfo>");
    return xml.toString();
  }

  public BreakInfo(String xml) {
    breakId = Utility.getIntElement("BreakId", xml);
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
    // Numeric fields go through Utility.getIntElement, while the description goes through
    // Utility.insertSpecial, matching how toXml writes each one.
    minutes = Utility.getIntElement("Minutes", xml);
  }
}
