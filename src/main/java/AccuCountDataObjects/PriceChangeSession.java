/*
 * Holds one price change session and converts it to and from its PriceChangeSession element;
 * ServerCore.getPriceChangeSessions builds each stored record through the String constructor.
 */
package AccuCountDataObjects;

import MilaRa.Utility;

import java.sql.Timestamp;

/**
 * A price change session, one record of PriceChangeSessions.xml.
 */
public class PriceChangeSession {
  public int sessionId = 0;
  public String description = "";
  public Timestamp created = null;

  public PriceChangeSession() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<PriceChangeSession>");
    xml.append("<SessionId>" + sessionId + "</SessionId>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    // The creation time is stored as epoch milliseconds; the element is omitted when created is
    // null.
    if (created != null) {
      xml.append("<Created>" + created.getTime() + "</Created>");
    }
    xml.append("</PriceChangeSession>");
    return xml.toString();
  }

  public PriceChangeSession(String xml) {
    sessionId = Utility.getIntElement("SessionId", xml);
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
    long createdTime = Utility.getLongElement("Created", xml);
    // Only a positive Created value becomes a Timestamp, so an omitted element and a time at or
    // before the epoch both read back as null.
    if (createdTime > 0) {
      created = new Timestamp(createdTime);
    }
  }
}
