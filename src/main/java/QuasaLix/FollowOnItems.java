/*
 * Holds an item code with the list of codes offered after it, and converts them to and from a
 * <FollowOnItems> element that nests one <FollowOnCode> per entry.
 */
package QuasaLix;

import MilaRa.Utility;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The items offered after an item is rung up, one record of FollowOnItems.xml.
 */
public class FollowOnItems {
  public String itemCode = "";
  public ArrayList<String> followOnCodes = new ArrayList<String>();

  public FollowOnItems() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<FollowOnItems>");
    xml.append("<ItemCode>" + Utility.encodeString(itemCode) + "</ItemCode>");
    xml.append("<FollowOnCodes>");
    // If followOnCodes has been set to null, an empty <FollowOnCodes></FollowOnCodes> pair is
    // still written.
    if (followOnCodes != null) {
      for (int i = 0; i < followOnCodes.size(); i++) {
        xml.append("<FollowOnCode>" + Utility.encodeString(followOnCodes.get(i)) +
                   "</FollowOnCode>");
      }
    }
    xml.append("</FollowOnCodes>");
    xml.append("</FollowOnItems>");
    return xml.toString();
  }

  public FollowOnItems(String xml) {
    itemCode = Utility.insertSpecial(Utility.getElement("ItemCode", xml));
    // Reads only the <FollowOnCode> elements inside the first <FollowOnCodes>, in order. A
    // self-closing code is skipped by getElementList, but an empty pair is kept, so ""
    // round-trips.
    Vector codeList = Utility.getElementList("FollowOnCode",
            Utility.getElement("FollowOnCodes", xml));
    for (int i = 0; i < codeList.size(); i++) {
      followOnCodes.add(Utility.insertSpecial((String) codeList.get(i)));
    }
  }
}
