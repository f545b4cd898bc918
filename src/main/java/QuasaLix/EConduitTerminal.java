/*
 * Holds a payment terminal's id and display name, and converts them to and from an
 * <EConduitTerminal> element.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A payment terminal, one record of EConduitTerminals.xml.
 */
public class EConduitTerminal {
  public String terminalId = "";
  public String name = "";

  public EConduitTerminal() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<EConduitTerminal>");
    xml.append("<TerminalId>" + Utility.encodeString(terminalId) + "</TerminalId>");
    xml.append("<Name>" + Utility.encodeString(name) + "</Name>");
    xml.append("</EConduitTerminal>");
    return xml.toString();
  }

  /**
   * Both fields are un-escaped after reading and stay "" when their element is missing.
   */
  public EConduitTerminal(String xml) {
    terminalId = Utility.insertSpecial(Utility.getElement("TerminalId", xml));
    name = Utility.insertSpecial(Utility.getElement("Name", xml));
  }
}
