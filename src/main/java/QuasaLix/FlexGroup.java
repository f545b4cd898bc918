/*
 * Holds a subgroup and its description tied to a master item id, and converts them to and from a
 * <FlexGroup> element. The group's lines are kept separately.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A flex group of a master item, one record of FlexGroups.xml (its lines are FlexGroupDetail).
 */
public class FlexGroup {
  public String masterItemId = "";
  public String subGroup = "";
  public String description = "";

  public FlexGroup() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<FlexGroup>");
    xml.append("<MasterItemId>" + Utility.encodeString(masterItemId) + "</MasterItemId>");
    xml.append("<SubGroup>" + Utility.encodeString(subGroup) + "</SubGroup>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    xml.append("</FlexGroup>");
    return xml.toString();
  }

  /**
   * All three fields are text, so nothing here can fail to parse. A missing element simply leaves
   * "".
   */
  public FlexGroup(String xml) {
    masterItemId = Utility.insertSpecial(Utility.getElement("MasterItemId", xml));
    subGroup = Utility.insertSpecial(Utility.getElement("SubGroup", xml));
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
  }
}
