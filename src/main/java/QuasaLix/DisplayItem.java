/*
 * Holds one display line (code, description, type, quantity, flags and a list of choice strings)
 * and converts it to and from an XML fragment. toXml writes each field as a named element and
 * nests the choices under Choices, and the String constructor reads the same element names back,
 * so the two must change together. addChoice fills the choices list from CRLF-separated text.
 */
package QuasaLix;

import MilaRa.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class DisplayItem implements Serializable {
  public String itemCode = "";
  public String description = "";
  public String itemType = "";
  /**
   * Only the four-argument and XML constructors create this list. After the no-argument
   * constructor it stays null, so addChoice needs one of the others, while toXml accepts null.
   */
  public ArrayList choices = null;
  public float quantity = 0.0F;
  public boolean displayed = false;
  public boolean carryOut = false;
  public boolean isAppetizer = false;
  public String seat = "";
  public long key = 0;
  public String userGroup = "";
  public String processStatus = "";
  public boolean doNotPrint = false;
  public String lineStatus = "";
  public boolean isChoice = false;
  public boolean displayOnRemote = false;

  public DisplayItem() {

  }

  public DisplayItem(String xItemCode, String xDescription, float xQuantity,
                     String xItemType) {
    description = xDescription;
    itemType = xItemType;
    itemCode = xItemCode;
    quantity = xQuantity;
    choices = new ArrayList();
  }

  public void setCarryOut() {
    carryOut = true;
  }

  /**
   * Splits the text on CRLF, one entry per line. "A\r\nB\r\n" gives "A" and "B"; an empty string
   * adds nothing, and a blank line adds an empty entry.
   */
  public void addChoice(String xChoice) {
    String lines = xChoice;
    String cr = "\r\n";
    String thisLine = "";
    // Each pass cuts the first line off the front of the remaining text, so the loop ends once
    // nothing is left. Text without a trailing separator still yields its last line through the
    // else branch.
    while (lines.length() > 0) {
      int end = lines.indexOf(cr);
      // A separator at index 0 is split off too, so "A\r\n\r\nB" gives "A", "" and "B".
      if (end >= 0) {
        thisLine = lines.substring(0, end);
        // Skipping to end + 2 drops the two separator characters themselves.
        lines = lines.substring(end + 2);
      }
      else {
        thisLine = lines;
        lines = "";
      }
      choices.add(thisLine);
    }
  }

  public String toXml() {
    StringBuilder itemXml = new StringBuilder();
    itemXml.append("<Item>\r\n");
    itemXml.append("  <Code>" + itemCode + "</Code>\r\n");
    itemXml.append("  <Description>" + description + "</Description>\r\n");
    itemXml.append("  <ItemType>" + itemType + "</ItemType>\r\n");
    // A float prints through Float.toString, so 2 becomes "2.0". The XML constructor reads it back
    // as a double and narrows it to float.
    itemXml.append("  <Quantity>" + quantity + "</Quantity>\r\n");
    itemXml.append("  <Displayed>" + displayed + "</Displayed>\r\n");
    itemXml.append("  <CarryOut>" + carryOut + "</CarryOut>\r\n");
    itemXml.append("  <IsAppetizer>" + isAppetizer + "</IsAppetizer>\r\n");
    itemXml.append("  <Seat>" + seat + "</Seat>\r\n");
    itemXml.append("  <Key>" + key + "</Key>\r\n");
    itemXml.append("  <UserGroup>" + userGroup + "</UserGroup>\r\n");
    StringBuilder choicesXml = new StringBuilder();
    // With a null or empty list the Choices element is still written, just with nothing inside.
    if (choices != null && !choices.isEmpty()) {
      int len = choices.size();
      for (int i = 0; i < len; i++) {
        String thisChoice = (String) choices.get(i);
        choicesXml.append("    <Choice>" + thisChoice + "</Choice>\r\n");
      }
    }
    // Wrapping the choices lets the XML constructor take the Choices block first and then collect
    // every Choice element inside it.
    itemXml.append("  <Choices>\r\n" + choicesXml + "  </Choices>\r\n");
    itemXml.append("<ProcessStatus>" + processStatus + "</ProcessStatus>\r\n");
    itemXml.append("<DoNotPrint>" + doNotPrint + "</DoNotPrint>\r\n");
    itemXml.append("<LineStatus>" + lineStatus + "</LineStatus>\r\n");
    itemXml.append("<IsChoice>" + isChoice + "</IsChoice>");
    itemXml.append("<DisplayOnRemote>" + displayOnRemote + "</DisplayOnRemote>");
    itemXml.append("</Item>\r\n");
    return itemXml.toString();
  }

  /**
   * Counterpart of toXml: each field comes from the element with the matching name, and choices
   * always becomes a fresh list filled from the Choice elements.
   */
  public DisplayItem(String xml) {
    itemCode = Utility.getElement("Code", xml);
    description = Utility.getElement("Description", xml);
    itemType = Utility.getElement("ItemType", xml);
    quantity = (float) Utility.getDoubleElement("Quantity", xml);
    displayed = Utility.getBooleanElement("Displayed", xml);
    carryOut = Utility.getBooleanElement("CarryOut", xml);
    isAppetizer = Utility.getBooleanElement("IsAppetizer", xml);
    seat = Utility.getElement("Seat", xml);
    key = Utility.getLongElement("Key", xml);
    userGroup = Utility.getElement("UserGroup", xml);
    String choicesXml = Utility.getElement("Choices", xml);
    Vector choicesList = Utility.getElementList("Choice", choicesXml);
    choices = new ArrayList();
    choices.addAll(choicesList);
    processStatus = Utility.getElement("ProcessStatus", xml);
    doNotPrint = Utility.getBooleanElement("DoNotPrint", xml);
    lineStatus = Utility.getElement("LineStatus", xml);
    isChoice = Utility.getBooleanElement("IsChoice", xml);
    displayOnRemote = Utility.getBooleanElement("DisplayOnRemote", xml);
  }
}
