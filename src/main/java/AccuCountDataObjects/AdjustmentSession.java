/*
 * Holds one inventory adjustment session and converts it to and from its AdjustmentSession
 * element; ServerCore.getAdjustmentSessions builds each stored record through the String
 * constructor.
 */
package AccuCountDataObjects;

import MilaRa.Utility;

import java.sql.Timestamp;

/**
 * An inventory adjustment session, one record of AdjustmentSessions.xml.
 */
public class AdjustmentSession {
  public int sessionId = 0;
  public String description = "";
  public Timestamp created = null;

  public AdjustmentSession() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<AdjustmentSession>");
    xml.append("<SessionId>" + sessionId + "</SessionId>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    // Created is written as epoch milliseconds from getTime and left out entirely when null.
    if (created != null) {
      xml.append("<Created>" + created.getTime() + "</Created>");
    }
    xml.append("</AdjustmentSession>");
    return xml.toString();
  }

  public AdjustmentSession(String xml) {
    sessionId = Utility.getIntElement("SessionId", xml);
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
    long createdTime = Utility.getLongElement("Created", xml);
    // A Created value of zero or less leaves created null, so a time at or before the epoch reads
    // back as null.
    if (createdTime > 0) {
      created = new Timestamp(createdTime);
    }
  }
}
