/*
 * Holds a choice group's code and description, and converts them to and from a <ChoiceGroup>
 * element.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A choice group, one record of ChoiceKeys.xml.
 */
public class ChoiceGroup {
  public String code = "";
  public String description = "";

  public ChoiceGroup() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<ChoiceGroup>");
    xml.append("<Code>" + Utility.encodeString(code) + "</Code>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    xml.append("</ChoiceGroup>");
    return xml.toString();
  }

  /**
   * Text is un-escaped with insertSpecial, reversing toXml's encodeString. A missing element
   * leaves the field as "".
   */
  public ChoiceGroup(String xml) {
    code = Utility.insertSpecial(Utility.getElement("Code", xml));
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
  }
}
