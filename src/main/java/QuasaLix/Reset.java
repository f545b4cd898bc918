/*
 * Converts one named reset record to and from XML, with lastReset stored as epoch milliseconds.
 */
package QuasaLix;

import MilaRa.Utility;

import java.sql.Timestamp;

/**
 * A named reset and when it last ran, one record of Resets.xml.
 */
public class Reset {
  public String name = "";
  public Timestamp lastReset = null;

  public Reset() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<Reset>");
    xml.append("<Name>" + Utility.encodeString(name) + "</Name>");
    if (lastReset != null) {
      xml.append("<LastReset>" + lastReset.getTime() + "</LastReset>");
    }
    xml.append("</Reset>");
    return xml.toString();
  }

  public Reset(String xml) {
    name = Utility.insertSpecial(Utility.getElement("Name", xml));
    long lastResetTime = Utility.getLongElement("LastReset", xml);
    // A missing or non-positive value leaves lastReset null, which matches toXml writing no
    // element for a null lastReset.
    if (lastResetTime > 0) {
      lastReset = new Timestamp(lastResetTime);
    }
  }
}
