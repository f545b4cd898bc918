/*
 * Holds one vendor receiving session and converts it to and from its ReceivingSession element;
 * ServerCore.getReceivingSessions builds each stored record through the String constructor.
 */
package AccuCountDataObjects;

import MilaRa.Utility;

import java.sql.Timestamp;

/**
 * A receiving session for a vendor, one record of ReceivingSessions.xml.
 */
public class ReceivingSession {
  public int sessionId = 0;
  public String vendorCode = "";
  public Timestamp created = null;

  public ReceivingSession() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<ReceivingSession>");
    xml.append("<SessionId>" + sessionId + "</SessionId>");
    xml.append("<VendorCode>" + Utility.encodeString(vendorCode) + "</VendorCode>");
    // Written as epoch milliseconds from getTime; a null created writes no Created element at all.
    if (created != null) {
      xml.append("<Created>" + created.getTime() + "</Created>");
    }
    xml.append("</ReceivingSession>");
    return xml.toString();
  }

  public ReceivingSession(String xml) {
    sessionId = Utility.getIntElement("SessionId", xml);
    vendorCode = Utility.insertSpecial(Utility.getElement("VendorCode", xml));
    long createdTime = Utility.getLongElement("Created", xml);
    // A Created of zero or less leaves created null, so the XML round trip keeps only times after
    // the epoch.
    if (createdTime > 0) {
      created = new Timestamp(createdTime);
    }
  }
}
